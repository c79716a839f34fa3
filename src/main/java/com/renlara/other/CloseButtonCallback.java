/*
 * Main-thread handler callback that adds the close button to the ad view when message 101 arrives.
 * PopupAdView posts that message 3 seconds after creating a non-dismissable popup.
 */
package com.renlara.other;

import android.os.Handler;
import android.os.Message;

class CloseButtonCallback implements Handler.Callback {
	final PopupAdView popup;

	CloseButtonCallback(PopupAdView popup){
		this.popup = popup;
	}
	

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 101) {
			// The button is skipped once the view has left its window, so a closed popup never
			// gains one.
			if (!this.popup.detached) {
				this.popup.closeButton = this.popup.createCloseButton();
				this.popup.adView.addView(this.popup.closeButton);
			}
			// Returning true marks 101 as handled; any other code returns false so the Handler
			// treats it normally.
			return true;
		}
		return false;
	}

}
