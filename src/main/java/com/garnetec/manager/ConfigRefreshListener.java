package com.garnetec.manager;

import android.content.Context;

import com.kk.offerwall.other.PackageUtils;

class ConfigRefreshListener extends NetworkListener {

	final OfferWallManager2 manager;

	ConfigRefreshListener(OfferWallManager2 m) {
		manager = m;
	}

	@Override
	public void onConfigChanged(Context context) {
		manager.versionCode = PackageUtils.getVersionCode(context);
	}

}
