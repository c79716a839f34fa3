package com.renlara.other;

public class AppEntry {
	String label;
	String packageName;
	String renlaraId;
	Integer receiverState;
	String versionName;
	Integer versionCode;
	Integer thirdParty;
}
