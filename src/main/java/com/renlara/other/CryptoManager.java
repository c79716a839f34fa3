package com.renlara.other;

import android.util.Base64;

import com.kk.offerwall.other.ConfigFlags;
import com.kk.offerwall.other.DesCipher;
import com.kk.offerwall.other.GzipUtil;

// the popup's own session cipher (the offerwall keeps its keys in com.garnetec.manager.CryptoManager)
class CryptoManager {

	private static CryptoManager instance;

	private final DesCipher session = new DesCipher();

	static synchronized CryptoManager getInstance() {
		if (instance == null) {
			instance = new CryptoManager();
		}
		return instance;
	}

	private CryptoManager() {
	}

	void initKeys(byte[] key, byte[] iv) {
		session.init(key, iv);
	}

	// with the SDK's built-in key, for what is stored before the session keys are known
	String encryptWithBuiltInKey(String data) {
		return Base64.encodeToString(com.garnetec.manager.CryptoManager.getInstance().encryptLocal(data.getBytes()),
				Base64.NO_WRAP);
	}

	String decryptWithBuiltInKey(String data) {
		return new String(com.garnetec.manager.CryptoManager.getInstance().decryptLocal(
				Base64.decode(data, Base64.NO_WRAP)));
	}

	// with the session keys
	String encrypt(String data) {
		try {
			return new String(encode((byte) 1, data.getBytes()));
		} catch (Exception e) {
			return null;
		}
	}

	String decrypt(String data) {
		try {
			return new String(decode((byte) 1, data.getBytes()));
		} catch (Exception e) {
			return null;
		}
	}

	// a packet body as its encoding flags say: flags[7] the session cipher, flags[0] gzip, then Base64
	byte[] encode(byte encoding, byte[] data) throws Exception {
		byte[] flags = ConfigFlags.getFlags(encoding);
		if (flags[7] == 1) {
			data = session.encrypt(data);
		}
		if (flags[0] == 1) {
			data = GzipUtil.gzip(data);
		}
		return Base64.encode(data, Base64.NO_WRAP);
	}

	byte[] decode(byte encoding, byte[] data) throws Exception {
		byte[] flags = ConfigFlags.getFlags(encoding);
		data = Base64.decode(data, Base64.NO_WRAP);
		if (flags[0] == 1) {
			data = GzipUtil.gunzip(data);
		}
		if (flags[7] == 1) {
			data = session.decrypt(data);
		}
		return data;
	}
}
