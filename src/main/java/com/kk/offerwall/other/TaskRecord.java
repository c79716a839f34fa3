/*
 * One submission to a TaskRunner, holding key, args, blocking flag and an optional delayed task. A
 * worker runs the owner's doInBackground; on completion the record stores the result, unregisters
 * the worker, posts itself to MainHandler and lets the owner start the next pending task.
 */
package com.kk.offerwall.other;

import android.os.Message;

class TaskRecord extends AbstractWorkHandler {

	final TaskRunner owner;
	String key;
	RetryingDelayedTask delayedTask;
	Object[] args;
	boolean blocking;
	private Object result;
	private boolean active;

	TaskRecord(TaskRunner owner) {
		super();
		this.active = true;
		this.owner = owner;
	}

	@Override
	public Object execute(Object... params) {
		return owner.doInBackground(params);
	}

	@Override
	public void onResult(Object result, WorkerThread running) {
		this.result = result;
		synchronized (owner.runningKey) {
			owner.runningTasks.remove(running);
		}
		Message msg = owner.handler.obtainMessage();
		msg.what = MainHandler.MESSAGE_TYPE_RESULT;
		msg.obj = this;
		msg.sendToTarget();
		owner.finishTask(this);
	}

	public boolean isActive() {
		return active;
	}

	public Object getResult() {
		return result;
	}

	public String getKey() {
		return key;
	}

	public Object[] getArgs() {
		return args;
	}
}
