package com.renlara.other;

enum AdEventType {
	AD_FETCHED(1), AD_RES_DOWNLOADED(2), AD_DISPLAY_START(3), AD_DISPLAY_END(4), AD_SCREEN_OPEN(5), AD_SCREEN_CLOSED(6),
	APP_LAUNCH_DURATION(7), APP_INSTALLED(8), APP_ACTIVATED(9);

	public final int value;

	AdEventType(int value) {
		this.value = value;
	}
}
