/*
 * Forwards every WorkerThread state change to the owning WorkerQueue's stateChanged.
 */
package com.kk.offerwall.other;

class WorkerThreadListener implements ThreadStateListener {

	final WorkerQueue owner;

	WorkerThreadListener(WorkerQueue owner) {
		this.owner = owner;
	}

	@Override
	public void onStateChanged(WorkerThread thread, int state) {
		owner.stateChanged(thread, state);
	}

}
