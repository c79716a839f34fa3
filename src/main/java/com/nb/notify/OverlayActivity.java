package com.nb.notify;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/** The app wall; AppConfig builds it and handles its keys and touches. */
public class OverlayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.showWall(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppConfig.refreshList(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return AppConfig.handleKey(this, keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return AppConfig.handleTouch(this, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppConfig.startWallService(this);
	}
}
