package com.renlara.other;

import android.os.Handler;
import android.os.SystemClock;

import com.kk.offerwall.other.TaskRunner;

abstract class AsyncTaskBase extends TaskRunner {

	private final Handler countdowns = new Handler();

	public void execute(String key, Object... args) {
		runTask(key, args);
	}

	// the task runs once the countdown is over, unless cancel(key) comes first
	public void schedule(int delayMillis, final String key, final Object... args) {
		countdowns.postAtTime(new Runnable() {
			@Override
			public void run() {
				onFinished();
				execute(key, args);
			}
		}, key, SystemClock.uptimeMillis() + delayMillis);
	}

	public void cancel(String key) {
		countdowns.removeCallbacksAndMessages(key);
	}

	public void onFinished() {
	}
}
