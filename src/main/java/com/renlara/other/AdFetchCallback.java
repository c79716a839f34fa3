/*
 * Handles the reply to a network ad request made for one popup slot. The background step takes the
 * first returned ad, reports that it was fetched, and loads its icon and square picture. It
 * reports a resource download only when the picture decoded. The main-thread steps then either
 * place the ad in its slot and show it with its own duration, or fall back to 15 seconds. Every
 * outcome restarts the popup's timer, so the rotation keeps going.
 */
package com.renlara.other;

class AdFetchCallback extends AsyncCallback<AdFetchResult> {
	final AdRefreshTask taskHost;

	AdFetchCallback(AdRefreshTask task, int index) {
		this.taskHost = task;
		this.index = index;
	}

	private final int index;

	@Override
	public Object doInBackground(AdFetchResult result, ApiResponse resp) {
		AdItem bestMatch = null;

		if ((result != null) && (!result.ads.isEmpty())) {
			// remove(0) takes the first ad out of the result list, so the same result cannot hand
			// it out twice.
			bestMatch = result.ads.remove(0);

			AdEvent event = new AdEvent(AdEventType.AD_FETCHED.value, bestMatch.adToken);
			AdEventReporter.report(this.taskHost.popup.getContext(), event, bestMatch.adBillingMode.intValue());
			AdManager.getInstance().recordTask(bestMatch.taskId, false);

			bestMatch.iconBitmap = ImageLoader.getInstance().load(bestMatch.appIconUrl, true);
			bestMatch.adBitmap = ImageLoader.getInstance().load(bestMatch.pictureUrlSquare, true);

			if (bestMatch.adBitmap != null) {
				event = new AdEvent(AdEventType.AD_RES_DOWNLOADED.value, bestMatch.adToken);
				AdEventReporter.report(this.taskHost.popup.getContext(), event, bestMatch.adBillingMode.intValue());
			}
		} else {
			// With no ad returned, the slot keeps whatever it held and only the next wait is set
			// to 15000 ms.
			this.taskHost.popup.setAdDuration(15 * 1000);
		}

		return bestMatch;
	}

	@Override
	public void onError(AdFetchResult result, ApiResponse resp, RequestError error) {
		this.taskHost.popup.setAdDuration(15 * 1000);
		this.taskHost.popup.restartAdTimer();
	}

	@Override
	public void onSuccess(AdFetchResult result, ApiResponse resp, Object bestMatch) {
		final AdItem item = (AdItem) bestMatch;
		// An ad whose square picture failed to load is treated like no ad at all, so a slot is
		// never filled with an ad that has no image.
		if ((item == null) || (item.adBitmap == null)) {
			this.taskHost.popup.setAdDuration(15 * 1000);
		} else {
			this.taskHost.popup.ads.set(this.index, item);
			// effectiveAdDuration is multiplied into milliseconds, e.g. 8 becomes 8000 ms before
			// the timer restarts below.
			this.taskHost.popup.setAdDuration(item.effectiveAdDuration.intValue() * 1000);

			this.taskHost.popup.showAdAt(this.index);
		}

		this.taskHost.popup.restartAdTimer();
	}

	@Override
	public void onException(Exception e) {
		this.taskHost.popup.setAdDuration(15 * 1000);
		this.taskHost.popup.restartAdTimer();
	}
}
