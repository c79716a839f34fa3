package com.kk.j;

/**
 * 积分墙结果回调
 */
public interface JOfferWallListener<T> {
	void onSucceed(T data);

	void onError(int code, String message);
}
