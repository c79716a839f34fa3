/*
 * Callback told when a WorkerThread has finished its work.
 */
package com.kk.offerwall.other;

public interface ResultCallback {
	void onFinished(WorkerThread workerThread);
}
