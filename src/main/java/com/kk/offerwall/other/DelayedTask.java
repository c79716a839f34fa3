/*
 * Holds a DownloadManager reference, a time in milliseconds and a delayed flag, all set by the
 * constructor.
 */
package com.kk.offerwall.other;

class DelayedTask {
	final DownloadManager owner;

	public DelayedTask(DownloadManager owner, long timeMillis, boolean delayed) {
		super();
		this.owner = owner;
		this.timeMillis = timeMillis;
		this.delayed = delayed;
	}

	long timeMillis;
	boolean delayed;
}
