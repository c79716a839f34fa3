/*
 * Job run by WorkerThread; execute's return value is passed to onResult.
 */
package com.kk.offerwall.other;

public interface Work {
	Object execute(Object... args);
	
	void onResult(Object result, WorkerThread workerThread);
}
