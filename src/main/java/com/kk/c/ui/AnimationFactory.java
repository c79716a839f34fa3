package com.kk.c.ui;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimationFactory {

	public static Animation entryAnimation() {
		Animation animation = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setDuration(300L);
		return animation;
	}

	public static Animation inAnimation(Context context) {
		return fade(0.0F, 1.0F);
	}

	public static Animation outAnimation(Context context) {
		return fade(1.0F, 0.0F);
	}

	private static Animation fade(float from, float to) {
		Animation animation = new AlphaAnimation(from, to);
		animation.setDuration(500L);
		return animation;
	}
}
