package com.kk.offerwall.other;

public abstract class BackgroundTask {
	public abstract Object run(Object... params);
}
