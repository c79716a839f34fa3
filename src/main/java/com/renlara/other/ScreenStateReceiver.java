/*
 * Routes the broadcasts that PopupAdView registers for. The custom close action finishes the
 * popup's activity, but only for non-dismissable popups. Screen off pauses the ad timer and user
 * present resumes it.
 */
package com.renlara.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver extends BroadcastReceiver {
	final PopupAdView popup;

	ScreenStateReceiver(PopupAdView popup) {
		this.popup = popup;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// For a dismissable popup the close action matches none of the other branches, so it is
		// ignored.
		if ((action.equals("com.renlara.popup.action.close")) && (!this.popup.dismissable))
			this.popup.activity.finish();
		else if (action.equals("android.intent.action.SCREEN_OFF"))
			this.popup.pause();
		else if (action.equals("android.intent.action.USER_PRESENT"))
			this.popup.resume();
	}

}
