/*
 * Receives messages posted by TaskRunner workers and calls back into the owning runner on the
 * handler's looper thread; progress messages carry an Object array and result messages carry a
 * TaskRecord.
 */
package com.kk.offerwall.other;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {

	static final int MESSAGE_TYPE_PROGRESS = 0x1;
	static final int MESSAGE_TYPE_RESULT = MESSAGE_TYPE_PROGRESS << 1;
	final TaskRunner owner;

	MainHandler(TaskRunner taskRunner) {
		this.owner = taskRunner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == MESSAGE_TYPE_PROGRESS) {
			owner.onProgress((Object[]) msg.obj);
		} else if (msg.what == MESSAGE_TYPE_RESULT) {
			TaskRecord taskRecord = (TaskRecord) msg.obj;
			if (taskRecord.isActive()) {
				owner.onResult(taskRecord.getResult(), taskRecord.getKey());
			}
			// A result advances an attached delayed task's retry count whether or not the record
			// was active.
			if (taskRecord.delayedTask != null) {
				taskRecord.delayedTask.retry();
			}
		}
	}
}
