/*
 * Runs AppInitializer.init with the given context on the background thread that FloatWindowManager
 * starts. It does nothing when AppInitializer.instance is already set.
 */
package com.nb.bl.overlay;

import android.content.Context;

import com.nb.bl.constants.AppInitializer;

class ContextInitTask implements Runnable {
	private final FloatWindowManager manager;
	private final Context context;
	

	ContextInitTask(FloatWindowManager outerInstance, Context context) {
		this.manager = outerInstance;
		this.context = context;
	}

	@Override
	public void run() {
		if(AppInitializer.instance == null) {
			AppInitializer.init(context);
        }
	}

}
