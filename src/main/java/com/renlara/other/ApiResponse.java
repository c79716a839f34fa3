package com.renlara.other;

import com.kk.offerwall.other.JsonUtils;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

// the reply: the request's header, then the body as JSON with the result code beside the entity's fields
class ApiResponse {

	int code;
	RequestError error;
	private String json;

	void parse(byte[] reply) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(reply));
		in.skipBytes(12);
		byte encoding = in.readByte();
		int length = in.readInt();
		json = new String(CryptoManager.getInstance().decode(encoding,
				Arrays.copyOfRange(reply, reply.length - length, reply.length)), "UTF-8");
		code = new JSONObject(json).optInt("code");
		error = code == 0 ? null : RequestError.fromCode(code);
	}

	Object readBody(Class<?> type) {
		return type == Void.class ? null : JsonUtils.fromJson(json, type);
	}
}
