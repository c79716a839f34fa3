package com.kk.offerwall.other;

/**
 * 按名称在工作线程上运行后台任务，同名任务未结束时不重复运行
 */
public class TaskScheduler extends TaskRunner {
	private static TaskScheduler instance;

	public static synchronized TaskScheduler getInstance() {
		if (instance == null) {
			instance = new TaskScheduler();
		}
		return instance;
	}

	public void schedule(String key, BackgroundTask task) {
		postTask(key, false, task);
	}

	@Override
	public Object doInBackground(Object... params) {
		return ((BackgroundTask) params[0]).run();
	}
}
