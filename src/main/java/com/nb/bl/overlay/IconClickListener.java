/*
 * Handles the refresh icon. With network info available, it starts the panel's spin and sends an
 * empty message 0 to the handler; otherwise it shows a network error through AppUtils.
 */
package com.nb.bl.overlay;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.nb.bl.constants.AppUtils;

class IconClickListener implements View.OnClickListener {
	final AppListPanel panel;
	final Context context;
	final Handler handler;
	
	IconClickListener(AppListPanel panel, Context context, Handler handler) {
		this.panel = panel;
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	public void onClick(View v) {
		if(AppUtils.getNetworkInfo(context) != null) {
			panel.startRotation();
			handler.sendEmptyMessage(0);
		} else {
			AppUtils.showNetworkError(context);
		}
		
	}
	 
}
