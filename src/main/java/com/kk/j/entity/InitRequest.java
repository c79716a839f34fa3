package com.kk.j.entity;

import com.kk.offerwall.other.AppSession;

/**
 * 注册（101）的请求与应答
 */
public class InitRequest extends BaseRequest {
	public String secretKey;
	public String secretIv;

	public String clientId;
	public String offerwallUrl;
	public OfferWallConfig config;
	public Long serverTime;
	public String deviceSign;
	public Integer sendAppList;
	public String publicKey;

	public void fillRequestBody() {
		secretKey = AppSession.getInstance().getSecretKey();
		secretIv = AppSession.getInstance().getSecretIv();
	}
}
