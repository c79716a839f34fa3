package com.renlara.other;

class Logger {

	static void setKey(String key) {
	}
}
