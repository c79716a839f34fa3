package com.renlara.other;

class KeyPairEntry {
	String key;
	String secret;

	KeyPairEntry(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
