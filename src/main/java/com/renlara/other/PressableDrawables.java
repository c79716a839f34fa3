/*
 * Builds a two-state drawable from two asset images: the pressed image while the view is pressed
 * and enabled, and the normal image otherwise.
 */
package com.renlara.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class PressableDrawables {

	public static StateListDrawable createPressableDrawable(final Context ctx, final String pressedImage, final String normalImage) {
		return buildStateList(AssetImageLoader.loadAssetDrawable(ctx, pressedImage),
				AssetImageLoader.loadAssetDrawable(ctx, normalImage));
	}

	private static StateListDrawable buildStateList(Drawable pressed, Drawable normal) {
		final StateListDrawable stateListDrawable = new StateListDrawable();
		// StateListDrawable uses the first state set that matches. The pressed set must therefore
		// come before the empty set, which matches every state.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
		stateListDrawable.addState(new int[] {}, normal);
		return stateListDrawable;
	}
}
