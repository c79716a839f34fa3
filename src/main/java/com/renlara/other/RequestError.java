package com.renlara.other;

enum RequestError {
	UNKNOWN(10099), INVALID_PUBLIC_KEY(10101), INVALID_SECRET_KEY(10102), WEAK_SECRET_KEY(10103),
	INVALID_PLATFORM_ID(10104), INVALID_PACKAGE_NAME(10105);

	final int code;

	RequestError(int code) {
		this.code = code;
	}

	static RequestError fromCode(int code) {
		for (RequestError e : values()) {
			if (e.code == code) {
				return e;
			}
		}
		return UNKNOWN;
	}
}
