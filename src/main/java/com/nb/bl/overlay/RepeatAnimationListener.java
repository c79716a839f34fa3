/*
 * Restarts the panel's refresh spin each time one ends while the panel's keepRotating flag is
 * true, which gives continuous rotation until setKeepRotating(false) is called.
 */
package com.nb.bl.overlay;

import android.view.animation.Animation;

class RepeatAnimationListener implements Animation.AnimationListener {
	final AppListPanel panel;
	RepeatAnimationListener(AppListPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if(panel.keepRotating) {
			panel.startRotation();
		}
		
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
