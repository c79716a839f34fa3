package com.kk.j;

import android.content.Context;

import com.garnetec.manager.OfferWallManager2;

/**
 * 积分墙入口
 */
public class JOfferWall {

	public static void open(Context context, JOfferWallListener<Void> listener) {
		OfferWallManager2.getInstance().show(context, listener);
	}
}
