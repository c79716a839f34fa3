/*
 * Receives WorkerThread state codes: 10 after each run and 11 when the thread exits.
 */
package com.kk.offerwall.other;

public interface ThreadStateListener {
	void onStateChanged(WorkerThread thread, int state);
}
