package com.renlara.other;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEvent {
	Integer type;
	String adToken;
	Integer billingMode;
	Long time;
	String params = "{}";

	public AdEvent() {
	}

	AdEvent(int type) {
		this(type, null);
	}

	AdEvent(int type, String adToken) {
		this.type = type;
		this.adToken = adToken;
		stampTime();
	}

	void putParam(String key, Object value) {
		try {
			params = new JSONObject(params).put(key, value).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// stamps the event with the server's clock (offset known after registration)
	void stampTime() {
		time = System.currentTimeMillis() / 1000 + AdManager.getInstance().getServerTimeOffset();
	}
}
