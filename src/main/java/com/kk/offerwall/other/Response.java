package com.kk.offerwall.other;

/**
 * 服务器应答的结果码
 */
public class Response {
	int code;

	Response(int code) {
		this.code = code;
	}

	public ResultCode getResultCode() {
		return ResultCode.fromCode(code);
	}
}
