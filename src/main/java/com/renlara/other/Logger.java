package com.renlara.other;

class Logger {

	static String key;

	static void setKey(String key) {
		Logger.key = key;
	}
}
