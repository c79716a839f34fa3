package com.renlara.other;

import android.content.Context;

import com.kk.offerwall.other.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

// the popup's packet: the kk Packet's header, with the popup's platform key and session cipher
class ApiRequest {

	private final short command;
	private final byte encoding;
	private byte[] body;

	ApiRequest(short command) {
		this(command, (byte) 0);
	}

	// ConfigFlags bits: 7 gzip; 0 and 1 (encoding 1) the session cipher
	ApiRequest(short command, byte encoding) {
		this.command = command;
		this.encoding = (byte) (0x80 | encoding * 3);
	}

	void setBody(Context context, Object body) {
		this.body = JsonUtils.toJson(body).getBytes();
	}

	byte[] toBytes() throws Exception {
		byte[] payload = CryptoManager.getInstance().encode(encoding, body);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(DeviceUtil.randomString(8, true).getBytes());
		out.writeShort(11);
		out.writeShort(command);
		out.writeByte(encoding);
		out.writeInt(payload.length);
		out.write(AdManager.getInstance().getPlatformKey().getBytes());
		out.write(DeviceUtil.randomString(15, true).getBytes());
		out.write(payload);
		return bytes.toByteArray();
	}
}
