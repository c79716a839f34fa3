/*
 * Runnable that resubmits a keyed task to its TaskRunner and reposts itself after each result
 * until its retry limit is reached, then drops its callback and tracking entry.
 */
package com.kk.offerwall.other;

class RetryingDelayedTask implements Runnable {

	final TaskRunner owner;
	int delay;
	private Object[] args;
	private int maxRetries;
	private int retryCount;
	String key;
	private boolean cancelled;
	private boolean finished;

	public RetryingDelayedTask(TaskRunner owner, String key, Object... args) {
		this.owner = owner;
		this.key = key;
		this.args = args;
	}

	public void retry() {
		if (!cancelled && !finished) {
			this.retryCount++;
			// The count is incremented before the comparison; with a limit of 3 it is reposted
			// after the first and second results and removed on the third.
			if (retryCount < this.maxRetries) {
				owner.handler.postDelayed(this, delay);
			} else {
				owner.removeDelayed(this);
			}
		}
	}

	public void setDelay(int delayMillis) {
		this.delay = delayMillis;
	}

	@Override
	public void run() {
		owner.submitTask(key, this, args);
	}

}
