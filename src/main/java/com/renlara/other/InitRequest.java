package com.renlara.other;

import java.util.List;

class InitRequest {
	String adId;
	String packageName;
	List<KeyPairEntry> keyPairs;
	Long timestamp;
	String platformKey;
	AdSettings settings;
	Long expireAt;
	String popupData;
	Integer popupFlag;
	String keyId;
}
