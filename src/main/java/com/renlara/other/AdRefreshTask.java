/*
 * Runs each time the popup's rotation timer fires for a slot index. The background step only
 * parses the index that PopupAdView passed in. On the result, the ad leaving that slot gets a
 * display-end event carrying the time it was shown. A cached ad from PopupAdManager then replaces
 * it, or, if none with a picture is available, a network fetch through AdFetchCallback completes
 * the refresh later.
 */
package com.renlara.other;

class AdRefreshTask extends AsyncTaskBase {

	final PopupAdView popup;

	AdRefreshTask(PopupAdView popup) {
		this.popup = popup;
	}

	private synchronized void fetchAd(final int idx) {
		AdRequestManager.getInstance().fetchAd(this.popup.getContext(), new AdFetchCallback(this, idx));
	}

	@Override
	public Object doInBackground(Object... args) {
		int i = 0;
		try {
			// An unparsable or missing argument falls back to slot 0 after the exception is
			// printed.
			i = args != null && args[0] != null ? Integer.parseInt(args[0].toString()) : 0;

		} catch (final Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	@Override
	public void onFinished() {
		this.popup.adLoading = false;
	}

	@Override
	public void onResult(Object res, String tk) {
		final int idx = Integer.parseInt(res.toString());

		AdItem ad = this.popup.ads.get(idx);
		if (ad != null) {
			// Shown time is the current stretch since displayStartTime plus the time banked by
			// pause(), e.g. 4000 ms now plus 3000 banked gives 7000. The bank is then cleared so
			// it is not counted again.
			int duration = (int) (System.currentTimeMillis() - this.popup.displayStartTime + this.popup.accumulatedDisplayTime);
			this.popup.accumulatedDisplayTime = 0;
			AdEvent event = new AdEvent(AdEventType.AD_DISPLAY_END.value, ad.adToken);
			event.putParam("duration", Integer.valueOf(duration >= 0 ? duration : 0));
			AdEventReporter.report(this.popup.getContext(), event, ad.adBillingMode.intValue());

			AdManager.getInstance().recordTask(ad.taskId, true);
		}

		ad = PopupAdManager.getInstance().takeAd(this.popup.getContext());
		if ((ad == null) || (ad.adBitmap == null)) {
			fetchAd(idx);
		} else {
			this.popup.ads.set(idx, ad);
			// Only a refresh of the visible slot resets the countdown to the new ad's own
			// duration.
			if (idx == this.popup.currentIndex) {
				this.popup.setAdDuration(ad.effectiveAdDuration.intValue() * 1000);
				this.popup.restartAdTimer();
			}
			this.popup.showAdAt(idx);
		}
	}
}
