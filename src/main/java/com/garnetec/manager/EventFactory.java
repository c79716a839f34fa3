package com.garnetec.manager;

import android.text.TextUtils;

import com.kk.j.entity.AdItem;
import com.kk.j.entity.OfferWallEvent;
import com.kk.offerwall.other.AdEventType;
import com.kk.offerwall.other.AppSession;

class EventFactory {

	static OfferWallEvent installedEvent(AdItem item) {
		OfferWallEvent event = new OfferWallEvent(
				AdEventType.APP_INSTALLED.code, item.adToken);
		event.setCategory(item.adBillingMode);
		event.putExtra("app_id", item.appId);
		event.putExtra("app_package_name", item.appPackageName);

		addCommonFields(event);

		return event;
	}

	static OfferWallEvent activatedEvent(AdItem item) {
		OfferWallEvent event = new OfferWallEvent(
				AdEventType.APP_ACTIVATED.code, item.adToken);
		event.setCategory(item.adBillingMode);
		event.putExtra("app_package_name", item.appPackageName);

		addCommonFields(event);

		return event;
	}

	static OfferWallEvent durationEvent(int duration) {
		OfferWallEvent event = new OfferWallEvent(
				AdEventType.APP_LAUNCH_DURATION.code);
		event.setCategory(0);
		event.putExtra("duration", Integer.valueOf(duration <= 0 ? 0 : duration));

		addCommonFields(event);

		return event;
	}

	static OfferWallEvent downloadStartEvent(AdItem item) {
		OfferWallEvent event = new OfferWallEvent(
				AdEventType.APP_DOWNLOAD_START.code, item.adToken);
		event.setCategory(item.adBillingMode);
		
		addCommonFields(event);
		
		return event;
	}
	
	static OfferWallEvent downloadCompletedEvent(
			AdItem item) {
		OfferWallEvent event = new OfferWallEvent(
				AdEventType.APP_DOWNLOAD_COMPLETED.code, item.adToken);
		event.setCategory(item.adBillingMode);
		event.putExtra("app_package_name", item.appPackageName);

		addCommonFields(event);

		return event;
	}

	static OfferWallEvent installOpenEvent(AdItem item) {
		OfferWallEvent event = new OfferWallEvent(
				AdEventType.APP_INSTALL_OPEN.code, item.adToken);
		event.setCategory(item.adBillingMode);
		addCommonFields(event);
		
		return event;
	}

	private static void addCommonFields(OfferWallEvent event) {
		if (event.shouldReport()
				&& !TextUtils.isEmpty(AppSession.getInstance().getDeviceSign())) {
			event.putExtra("app_uid", AppSession.getInstance().getDeviceSign());
		}
	}
}
