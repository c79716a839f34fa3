/*
 * Reusable thread that sleeps until it is given a Work, runs it, reports, and loops again. submit
 * hands in a job and cancel ends the loop. state is 0 while idle, 1 after a submit and 2 after a
 * cancel; the listener gets 10 after each run and 11 on exit.
 */
package com.kk.offerwall.other;

/**
 * 工作线程
 */
public class WorkerThread extends Thread {

	private Work work;
	private Object[] args;
	private int state;
	private long lastRunTime;
	private ThreadStateListener listener;
	private Object result;

	protected WorkerThread(ThreadStateListener listener) {
		this.listener = listener;
	}

	public void cancel() {
		synchronized (this) {
			state = 2;
			notify();
		}
	}

	protected void submit(Work work, Object... args) {
		this.work = work;
		this.args = args;
		if (this.work != null) {
			synchronized (this) {
				state = 1;
				notify();
			}
		}
	}

	public void setResult(Object result) {
		this.result = result;
	}

	protected int getWorkState() {
		return state;
	}

	protected long getLastRunTime() {
		return lastRunTime;
	}

	public Work getWork() {
		return work;
	}

	protected void clearArgs() {
		this.args = null;
	}

	@Override
	public void run() {

		while (true) {
			if (state == 2) {
				listener.onStateChanged(this, 11);
				return;
			}
			if (work == null) {
				synchronized (this) {
					try {
						// Rechecked under the lock, so a cancel made before wait() is seen and not
						// missed.
						if (work == null && state != 2) {
							state = 0;
							wait();
						}

					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				continue;
			}
			Object result = null;
			try {
				// An exception is logged, and onResult still runs, with a null result.
				result = work.execute(args);
			} catch (Exception e) {
				DownloadLog.logErrorMessage(this, "Thread error:" + e.getClass() + "=" + e.getMessage());
			} finally {
				work.onResult(result, this);
				lastRunTime = System.currentTimeMillis();
				listener.onStateChanged(this, 10);
			}
		}
	}
}
