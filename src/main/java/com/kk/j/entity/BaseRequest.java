package com.kk.j.entity;

import android.content.Context;

import com.kk.offerwall.other.AppSession;
import com.kk.offerwall.other.NetworkUtil;

/**
 * 请求体基类，公共参数在编码前填入
 */
public abstract class BaseRequest {
	public transient boolean hasCommonParams = true;
	public transient boolean compressible = true;

	public String appId;
	public String packageName;
	public String mac;

	public void initCommonParams() {
		Context context = AppSession.getInstance().getContext();
		appId = AppSession.getInstance().getAppId();
		packageName = context.getPackageName();
		mac = NetworkUtil.getMacAddress(context);
	}
}
