/*
 * Receives download messages on the handler's looper thread. A String payload is recorded in the
 * adapter's loadedUrls, and a what of 1 makes the adapter redraw its list.
 */
package com.nb.bl.overlay;

import android.os.Handler;
import android.os.Message;

class AdapterRefreshHandler extends Handler {
	final AppListAdapter adapter;
	
	AdapterRefreshHandler(AppListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg != null && msg.obj != null && msg.obj instanceof String) {
			adapter.loadedUrls.put((String) msg.obj, 1);
		}
		if(msg.what == 1) {
			adapter.notifyDataSetChanged();
		}
	}
}
