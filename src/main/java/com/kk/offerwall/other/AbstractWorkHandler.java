/*
 * Work base with an empty onResult, so subclasses implement only execute.
 */
package com.kk.offerwall.other;

public abstract class AbstractWorkHandler implements Work {
	@Override
	public void onResult(Object result, WorkerThread workerThread) {

	}
}
