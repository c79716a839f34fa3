/*
 * Dispatches clicks from the floating icon and the confirmation panel by the Integer tag set on
 * the clicked view. It acts through the static window manager, context and layout held by
 * FloatWindowManager. The open tag hides the floating icon and starts the overlay activity. The
 * other two tags first remove the menu panel, then either stop the overlay service or rebuild and
 * reshow the icon.
 */
package com.nb.bl.overlay;

import android.content.Intent;
import android.view.View;

import com.nb.notify.OverlayActivity;
import com.nb.notify.OverlayService;
import com.nb.bl.constants.AppUtils;

public class ActionClickListener implements View.OnClickListener {
	final FloatWindowManager manager;
	public ActionClickListener(FloatWindowManager manager) {
		this.manager = manager;
	}
	@Override
	public void onClick(View v) {
		// The unboxing cast needs every view using this listener to carry an Integer tag; a view
		// with a null tag throws NullPointerException here.
		switch((Integer)v.getTag()) {
			case TAG_OPEN_WALL:
					if(FloatWindowManager.windowManager != null) {
						// If the layout is not attached, removal throws; the exception is
						// swallowed and the activity still starts.
						try { FloatWindowManager.windowManager.removeView(FloatWindowManager.floatLayout); } catch(Exception e) {}
						// start up activity
						Intent activityWindow = new Intent(FloatWindowManager.appContext, AppUtils.componentOf(FloatWindowManager.appContext, OverlayActivity.class));
						// Hands the icon's side (1 for left, 2 for right) to the activity under
						// the extra key "l".
						activityWindow.putExtra("l", manager.side);
						activityWindow.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						FloatWindowManager.appContext.startActivity(activityWindow);
						// With autoHide false, hideWindow no longer sets the floating layout to
						// GONE.
						manager.autoHide = false;
					}
				break;
			case TAG_KILL_SERVICE:
					FloatWindowManager.windowManager.removeView(manager.menuPanel);
					FloatWindowManager.appContext.stopService(new Intent(FloatWindowManager.appContext, AppUtils.componentOf(FloatWindowManager.appContext, OverlayService.class)));
				break;
			case TAG_CANCEL_RESTART:
					FloatWindowManager.windowManager.removeView(manager.menuPanel);
					// setupWindow builds a fresh icon and window params from the saved position,
					// undoing the centered 200dp params that showMenu set for the panel.
					manager.setupWindow(FloatWindowManager.appContext, manager.side);
					manager.showWindow();
				break;
			default:
				break;
		}
		
	}
	static final int TAG_OPEN_WALL = 3;
	static final int TAG_KILL_SERVICE = 1;
	static final int TAG_CANCEL_RESTART = 2;
}
