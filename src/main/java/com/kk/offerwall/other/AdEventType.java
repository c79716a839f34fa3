package com.kk.offerwall.other;

public enum AdEventType {
	APP_DOWNLOAD_START(1), APP_DOWNLOAD_COMPLETED(2), APP_INSTALL_OPEN(3), APP_INSTALLED(4), APP_ACTIVATED(5),
	APP_LAUNCH_DURATION(6);

	public int code;

	AdEventType(int code) {
		this.code = code;
	}
}
