package com.kk.offerwall.other;

/**
 * 数据包编码方式的位标志：flags[i]为第7-i位
 */
public class ConfigFlags {

	public static byte[] getFlags(byte value) {
		byte[] flags = new byte[8];
		for (int i = 0; i < 8; i++) {
			flags[i] = (byte) ((value >> (7 - i)) & 1);
		}
		return flags;
	}

	public static byte apply(byte value, int bit, byte bitValue) {
		return (byte) (bitValue == 1 ? value | (1 << bit) : value & ~(1 << bit));
	}
}
