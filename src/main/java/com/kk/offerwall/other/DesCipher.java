package com.kk.offerwall.other;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES-CBC：24字节密钥，8字节向量
 */
public class DesCipher {
	private SecretKeySpec key;
	private IvParameterSpec iv;

	public void init(byte[] key, byte[] iv) {
		this.key = new SecretKeySpec(key, "DESede");
		this.iv = new IvParameterSpec(iv);
	}

	public byte[] encrypt(byte[] data) throws Exception {
		return run(Cipher.ENCRYPT_MODE, data);
	}

	public byte[] decrypt(byte[] data) throws Exception {
		return run(Cipher.DECRYPT_MODE, data);
	}

	private byte[] run(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(mode, key, iv);
		return cipher.doFinal(data);
	}
}
