package com.kk.offerwall.other;

import java.util.HashMap;

/**
 * 工作线程的分配：每个任务一个线程，任务完成后线程结束
 */
public class WorkerQueue {
	private static WorkerQueue instance;
	private final HashMap<String, TaskRequest> running = new HashMap<String, TaskRequest>();

	public static synchronized WorkerQueue getInstance() {
		if (instance == null) {
			instance = new WorkerQueue();
		}
		return instance;
	}

	public synchronized TaskRequest findWorker(String key) {
		return running.get(key);
	}

	public synchronized WorkerThread createWorker(String key, final Work work, final ResultCallback callback,
			Object[] params) {
		TaskRequest request = new TaskRequest(this);
		// the runner asks for a worker under its own lock and registers it after: the work starts only once that
		// lock is free, and its end (leave the runner, start a waiting task) takes the lock first, as hasTask does
		request.work = new Work() {
			public Object execute(Object... args) {
				synchronized (callback) {
				}
				return work.execute(args);
			}

			public void onResult(Object result, WorkerThread thread) {
				synchronized (callback) {
					work.onResult(result, thread);
				}
			}
		};
		request.args = params;
		request.callback = callback;
		request.tag = key;
		WorkerThread worker = new WorkerThread(new WorkerThreadListener(this));
		worker.submit(request.work, params);
		running.put(key, request);
		worker.start();
		return worker;
	}

	synchronized void stateChanged(WorkerThread thread, int state) {
		if (state == 10) {
			running.values().remove(findRequest(thread));
			thread.cancel();
		}
	}

	private TaskRequest findRequest(WorkerThread thread) {
		for (TaskRequest request : running.values()) {
			if (request.work == thread.getWork()) {
				return request;
			}
		}
		return null;
	}
}
