/*
 * Maps integer download error codes to constants with user-facing messages, via a linear lookup.
 */
package com.kk.offerwall.other;

public enum DownloadError {
	NETWORK_DISCONNECTED(6, "网络还未打开哦。"), NOT_ENOUGH_SPACE(4, "存储空间不足。"), ERROR_SERVICE(1, "哎呀，网络不给力。"), UNKNOWN_TOTAL_SIZE(2,
			"下载文件异常。"), UNREADABLE_FILE_BLOCK(5, "下载文件异常，不完整。"), UNKOWN(-1, "未知异常。");

	public int code;
	public String message;

	private DownloadError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public static DownloadError fromCode(int code) {
		for (DownloadError e : DownloadError.values()) {
			if (e.code == code)
				return e;
		}
		// Any unmatched code, such as 3 or 0, yields UNKOWN, so callers never get null.
		return UNKOWN;
	}

}
