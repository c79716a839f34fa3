package com.nb.notify;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nb.bl.constants.AppUtils;
import com.nb.bl.overlay.FloatWindowManager;

/** Shows the floating icon at the left edge while it runs. */
public class OverlayService extends Service {
	private FloatWindowManager window;

	@Override
	public void onCreate() {
		super.onCreate();
		window = new FloatWindowManager(this, AppUtils.loadItems(this), 1);
		window.showWindow();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		window.hideWindow();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
