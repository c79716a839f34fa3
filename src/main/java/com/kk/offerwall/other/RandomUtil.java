package com.kk.offerwall.other;

import java.util.Random;

public class RandomUtil {

	/** 随机字母串，withDigits为true时含数字 */
	public static String randomString(int length, boolean withDigits) {
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" + (withDigits ? "0123456789" : "");
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
