/*
 * Turns payloads into a transport form and back, with the steps chosen per payload type by a flag
 * array from ConfigFlags. Encoding may encrypt with DES or AES, may gzip, and then Base64-encodes;
 * decoding undoes these steps in reverse order. setKey configures the DES cipher used on the
 * payload path. A separate AES instance, keyed in the constructor, serves encryptLocal and
 * decryptLocal. One lazily created instance holds all three cipher objects.
 */
package com.garnetec.manager;

import android.util.Base64;

import com.kk.offerwall.other.AesCipher;
import com.kk.offerwall.other.ConfigFlags;
import com.kk.offerwall.other.DesCipher;
import com.kk.offerwall.other.GzipUtil;

public class CryptoManager {

	private AesCipher aesCipher;
	private DesCipher desCipher;
	private AesCipher localCipher;

	private static CryptoManager instance;

	private CryptoManager() {
		aesCipher = new AesCipher();
		desCipher = new DesCipher();
		localCipher = new AesCipher();
		try {
			localCipher.setKey("YOUR_SECRET_KEY".getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static CryptoManager getInstance() {

		if (instance == null) {
			instance = new CryptoManager();
		}
		return instance;
	}

	public byte[] encodePayload(byte payloadType, byte[] data) throws Exception {

		// Null or empty data is returned as it is, with no cipher, gzip or Base64 step applied.
		if (data != null && data.length > 0) {
			// flags[7] enables encryption, flags[6]/flags[5] choose the cipher, flags[0] enables gzip
			byte[] confFlags = ConfigFlags.getFlags(payloadType);
			if (confFlags[7] == 1) {
				// DES takes precedence: when flags[6] and flags[5] are both 1, only DES runs. When
				// encryption is enabled but neither flag is 1, the data passes through
				// unencrypted.
				if (confFlags[6] == 1) {
					data = encryptWithDes(data);
				} else if (confFlags[5] == 1) {
					data = encryptWithAes(data);
				}
			}
			// Compression runs after encryption, so decodePayload has to gunzip before it
			// decrypts.
			if (confFlags[0] == 1) {
				data = GzipUtil.gzip(data);
			}
			data = Base64.encode(data, Base64.NO_WRAP);
		}
		return data;
	}

	public byte[] decodePayload(byte payloadType, byte[] data) throws Exception {

		if (data != null && data.length > 0) {
			byte[] confFlags = ConfigFlags.getFlags(payloadType);
			// Base64 is decoded first because it was the last encoding step. The flags for the
			// same payloadType must match the ones used when encoding, or the steps will not line
			// up.
			data = Base64.decode(data, Base64.NO_WRAP);
			if (confFlags[0] == 1) {
				data = GzipUtil.gunzip(data);
			}
			if (confFlags[7] == 1) {
				if (confFlags[6] == 1) {
					data = decryptWithDes(data);
				} else if (confFlags[5] == 1) {
					data = decryptWithAes(data);
				}
			}
		}
		return data;
	}

	private byte[] encryptWithAes(byte[] data) {

		try {
			data = aesCipher.encrypt(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	private byte[] decryptWithAes(byte[] data) {

		try {
			data = aesCipher.decrypt(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public byte[] encryptWithDes(byte[] data) {

		try {
			data = desCipher.encrypt(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	private byte[] decryptWithDes(byte[] data) {

		try {
			data = desCipher.decrypt(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * This is the only place in this class where the DES cipher gets a key and IV. Both are
	 * converted to UTF-8 bytes before they are passed on.
	 */
	public void setKey(String key, String iv) {

		try {
			desCipher.init(key.getBytes("UTF-8"), iv.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * localCipher ignores the payload flags and always uses the key set in the constructor.
	 */
	public byte[] encryptLocal(byte[] data) {

		try {
			data = localCipher.encrypt(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public byte[] decryptLocal(byte[] data) {

		try {
			data = localCipher.decrypt(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
