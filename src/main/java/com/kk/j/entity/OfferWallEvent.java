package com.kk.j.entity;

import android.text.TextUtils;

import com.kk.offerwall.other.AppSession;

import org.json.JSONObject;

/**
 * 一条汇报事件；附加参数以JSON字符串保存，以便随事件一起存储
 */
public class OfferWallEvent {
	public int eventType;
	public String adToken;
	public int category;
	public String extra = "{}";
	/** 本地发生时间（秒） */
	public long localTime;
	/** 按服务器时间校正后的发生时间（秒） */
	public long eventTime;

	public OfferWallEvent() {
	}

	public OfferWallEvent(int eventType) {
		this(eventType, null);
	}

	public OfferWallEvent(int eventType, String adToken) {
		this.eventType = eventType;
		this.adToken = adToken;
		localTime = System.currentTimeMillis() / 1000;
		refreshEventTime();
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void putExtra(String key, Object value) {
		try {
			extra = new JSONObject(extra).put(key, value).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 广告相关事件立即汇报 */
	public boolean shouldReport() {
		return !TextUtils.isEmpty(adToken);
	}

	public void refreshEventTime() {
		eventTime = localTime + AppSession.getInstance().getServerTimeOffset();
	}
}
