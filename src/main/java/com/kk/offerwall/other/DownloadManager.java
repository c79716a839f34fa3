/*
 * Singleton that queues file downloads by URL, keeps each as a DownloadTask in a concurrent map
 * keyed by URL, and reports progress and completion through listeners and status-bar
 * notifications. startDownload checks connectivity, probes the platform notification layout once
 * for a progress bar id, sweeps expired files once, turns away URLs already queued, picks a file
 * name, registers the task and hands it to the handler with a delay. The download directory is
 * resolved on first use and cached in downloadDir, which later path building reads directly.
 * Notification ids are the URL's hash code, so the progress and completion notices for one URL
 * replace each other.
 */
package com.kk.offerwall.other;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 提供下载资源的功能，包括保存下载信息。支持外部存储卡和内部存储下载。
 */
public class DownloadManager {
	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly constructed
	 * instance.
	 */
	private static volatile DownloadManager instance;
	/**
	 * String literals used as monitors: SAVE_LOCK serialises saveTasks and ASYNC_TASK_LOCK
	 * serialises startDownload.
	 */
	private final String SAVE_LOCK = "save_lock";
	private final String ASYNC_TASK_LOCK = "async_task_lock";
	private final String SYNC_TASK_LOCK = "sync_task_lock";
	/** 缓存大小 */
	private final int bufferSize = 8192;
	/** 存储key值 */
	private final String dataSaveKey = "bodong_commontools_download_data_save";

	/** 重新下载的次数 */
	final int retryCount = 10;

	/** 连接超时时间 */
	private final int timeoutMillis = 600000; // 10 mins

	boolean enabled = true;

	/** 最小时间间隔 */
	int minInterval = 1000;

	/** 通知栏更新时间间隔 */
	private int notifyInterval = minInterval;

	/** 是否显示通知栏 */
	boolean showNotification = true;

	int maxDownloads = 3;

	/** 重新下载时间间隔 */
	int retryDelay = 3000;

	/** 是否需要清除过期文件 */
	private boolean needsCleanup = true;

	/** 通知栏进度条控件id，-1表示尚未查询 */
	private int progressBarId = -1;

	/** 文件保存时间 */
	private long expireAgeMillis = 1000 * 3600 * 24 * 7; // 7days

	/** 下载句柄 */
	private DownloadHandler handler = new DownloadHandler(this);

	/** 监听器集*/
	CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

	/** 存储器 */
	private DataStorage storage = new SharedPrefsStorage();

	/** 任务集 */
	ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();

	/** 进度格式 */
	private DecimalFormat percentFormat = new DecimalFormat("#.00");

	/** 下载目录 */
	String downloadDir;

	/** 下载的子目录，如 /download/ */
	private String downloadSubDir;

	/**
	 * 查询下载的进度显示控件id
	 */
	private int findProgressBarId(ViewGroup container) {
		// Depth-first search returning the id of the first ProgressBar met, or 0 when there is
		// none; 0 also means "keep looking", so the search stops at the first nonzero id found in
		// a subgroup.
		int foundId = 0;
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child instanceof ViewGroup) {
				foundId = findProgressBarId((ViewGroup) child);
				if (foundId != 0)
					break;
			} else {
				if (child instanceof ProgressBar) {
					foundId = child.getId();
					break;
				}
			}
		}
		return foundId;
	}

	/**
	 * 创建通知栏
	 */
	private Notification buildProgressNotification(Context context,
			String fileName, String title, String progress, long remaining,
			float percent) {
		// Builds a legacy-style notification; the bar is filled only when a usable id (above 0)
		// was found, with percent truncated, so 45.7 shows as 45.
		int icon = android.R.drawable.stat_sys_download;
		CharSequence tickerText = new StringBuilder(fileName).append(
				" 开始下载").toString();

		Notification notification = new Notification();
		notification.icon = icon;
		notification.tickerText = tickerText;
		String remainingText;
		// A remaining time of 0 drops the suffix; 12 gives "    剩余：12秒".
		if (remaining == 0)
			remainingText = "";
		else
			remainingText = new StringBuilder("    剩余：").append(remaining).append("秒")
					.toString();
		notification
				.setLatestEventInfo(
						context,
						new StringBuilder(fileName).append("    ")
								.append(title).toString(),
						new StringBuilder(progress).append(remainingText).toString(),
						PendingIntent.getActivity(context, 0, new Intent(), 0));
		if (progressBarId > 0) {
			notification.contentView.setProgressBar(progressBarId, 100,
					(int) percent, false);
			notification.contentView.setViewVisibility(progressBarId,
					View.VISIBLE);
		}
		return notification;
	}

	/**
	 * 获取实例化对象
	 * @return
	 */
	public static DownloadManager getInstance() {
		// Double-checked locking on the interned literal "instance_lock"; after the first call the
		// lock is skipped.
		if (instance == null) {
			synchronized ("instance_lock") {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 生成唯一名字
	 * @param context
	 * @param name  文件名字
	 * @return
	 */
	private String generateUniqueName(Context context, String name) {
		// Tries a counter suffix starting at 0 until no such file exists in the download
		// directory: for "a.apk" it tries "a.apk(0)", then "a.apk(1)", and so on; the suffix goes
		// after any extension.
		String baseName = name;
		boolean exists = true;
		int count = 0;
		while (exists) {
			name = new StringBuilder(baseName).append("(").append(count++)
					.append(")").toString();
			exists = fileExists(context, name);
		}
		return name;
	}

	/**
	 * 取消通知
	 * @param context
	 * @param noticeId
	 */
	private void cancelNotification(Context context, int noticeId) {
		String ns = android.content.Context.NOTIFICATION_SERVICE;
		NotificationManager nm = (NotificationManager) context
				.getSystemService(ns);
		nm.cancel(noticeId);
	}

	/**
	 * 显示通知
	 * @param context
	 * @param notification
	 * @param noticeId
	 */
	private void showNotification(Context context, Notification notification,
			int noticeId) {
		String ns = android.content.Context.NOTIFICATION_SERVICE;
		NotificationManager nm = (NotificationManager) context
				.getSystemService(ns);
		nm.notify(noticeId, notification);
	}

	/**
	 * 更新下载进度通知
	 * @param context
	 * @param url 下载的地址
	 * @param lastUpdate 上次更新通知栏时间
	 * @param finished 是否下载完成
	 * @return
	 */
	final boolean updateProgressNotification(Context context, String url,
			long lastUpdate, boolean finished) {
		// Throttle: with notifyInterval 1000 and a last update 900 ms ago, nothing is posted and
		// false is returned; true means a notification was posted.
		if ((System.currentTimeMillis() - lastUpdate > notifyInterval)) {
			DownloadTask task = tasks.get(url);
			// Only tasks whose paused flag is true get a progress notification.
			if (task != null && task.paused) {
				// Same id as notifyFinished uses, so the completion notice replaces this one.
				int noticeId = task.url.hashCode();
				String fileName = String.valueOf(noticeId);
				if (!TextUtils.isEmpty(task.customName)) {
					fileName = task.customName;
				}
				String title = new StringBuilder(percentFormat.format(task.percent))
						.append("%").toString();
				String progress = "";
				// Speed goes in the largest unit it exceeds, in steps of 1024: 2,621,440 gives
				// "2.50 mb/s" and 1536 gives "1.50 kb/s"; zero or less leaves it blank. The "#.00"
				// pattern drops a leading zero, so 0.5 prints ".50".
				if (task.speed > 1024 * 1024) {
					progress = new StringBuilder(percentFormat.format(task.speed
							/ 1024f / 1024f)).append(" mb/s").toString();
				} else if (task.speed > 1024) {
					progress = new StringBuilder(percentFormat
							.format(task.speed / 1024f)).append(" kb/s").toString();
				} else if (task.speed > 0) {
					progress = new StringBuilder(percentFormat.format(task.speed))
							.append(" b/s").toString();

				}
				// Completion forces the display to 100%, clears the retry attempt counter and pins
				// percent at 100.
				if (finished) {
					title = "100%";
					progress = "";
					task.attempt = 0;
					task.percent = 100;
				}
				// Built once per task, then updated in place, so the same object is reposted under
				// the same id.
				if (task.notification == null) {
					task.notification = buildProgressNotification(context,
							fileName, title, progress, task.remainingSeconds,
							task.percent);
				} else {
					String remainingText;
					if (task.remainingSeconds == 0)
						remainingText = "";
					else
						remainingText = new StringBuilder("    剩余：").append(
								task.remainingSeconds).append("秒").toString();
					task.notification
							.setLatestEventInfo(
									context,
									new StringBuilder(fileName).append("    ")
											.append(title).toString(),
									new StringBuilder(progress)
											.append(remainingText)
											.toString(),
									PendingIntent.getActivity(context, 0,
											new Intent(), 0));
					if (progressBarId > 0) {
						task.notification.contentView.setProgressBar(progressBarId,
								100, (int) task.percent, false);
						task.notification.contentView.setViewVisibility(
								progressBarId, View.VISIBLE);
					}
				}
				// Listeners receive the notification object before it is posted.
				for (DownloadListener listener : listeners) {
					listener.onNotificationUpdate(context, url, task.notification);
				}
				showNotification(context, task.notification, noticeId);
				return true;
			}
		}
		return false;
	}

	private DownloadTask getTask(String url) {
		// Reads under the same monitor that setTaskPaused holds while it changes a task.
		synchronized (tasks) {
			DownloadTask task = tasks.get(url);
			return task;
		}
	}

	private boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 文件路径是否存在
	 * @param context
	 * @param name
	 * @return
	 */
	private boolean fileExists(Context context, String name) {
		// The name is resolved against the download directory, which is initialised here if it is
		// not yet set.
		String dir = getDownloadDir(context);
		File file = new File(new StringBuilder(dir).append("/").append(name)
				.toString());
		return file.exists();
	}

	/**
	 * 获取互联网信息
	 * @param context
	 * @return
	 */
	final NetworkInfo getActiveNetworkInfo(Context context) {
		// Returns the first connected network in the list, or null when none is connected.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			if (info.isConnected())
				return info;
		}
		return null;
	}

	/**
	 * 通知下载完成
	 * @param context
	 * @param url
	 */
	final void notifyFinished(Context context, String url) {
		// Does nothing for an unknown URL. Otherwise it either posts a completion notice or
		// removes any progress notice under the URL's hash id.
		DownloadTask task = tasks.get(url);
		if (task != null) {
			if (task.showNotification) {
				int noticeId = url.hashCode();
				String fileName = String.valueOf(noticeId);
				if (!TextUtils.isEmpty(task.customName)) {
					fileName = task.customName;
				}
				Notification notification = buildCompletedNotification(context,
						fileName);
				for (DownloadListener listener : listeners)
					listener.onNotificationShown(context, url, new StringBuilder(
							downloadDir).append(fileName).toString(),
							notification);
				showNotification(context, notification, noticeId);
			} else
				cancelNotification(context, url.hashCode());
		}
	}

	/**
	 * 完成通知
	 * @param context
	 * @param fileName
	 * @return
	 */
	private Notification buildCompletedNotification(Context context,
			String fileName) {
		int icon = android.R.drawable.stat_sys_download;
		CharSequence tickerText = "任务下载完成"; // 状态栏显示的提示

		Notification notification = new Notification();
		notification.icon = icon;
		notification.tickerText = tickerText;
		// Plays the default sound and is dismissed when tapped.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notification.setLatestEventInfo(context,
				new StringBuilder(fileName).append(" 下载完成").toString(), "",
				PendingIntent.getActivity(context, 0, new Intent(), 0));
		// A usable bar id shows the bar full.
		if (progressBarId > 0) {
			notification.contentView.setProgressBar(progressBarId, 100, 100,
					false);
		}
		return notification;
	}

	/**
	 * 创建下载路径文件夹 判断是否是否是sdcard 选择对应的存储文件夹
	 * @param context
	 */
	private void initDownloadDir(Context context) {
		// With external storage mounted, uses <external>/download/ or <external> plus
		// downloadSubDir and creates it if missing; otherwise uses the app's private files
		// directory.
		if (isExternalStorageMounted()) {
			File external = Environment.getExternalStorageDirectory();
			File dir;
			if (TextUtils.isEmpty(downloadSubDir)) {
				dir = new File(new StringBuilder(external.getAbsolutePath())
						.append("/download/").toString());
			} else {
				dir = new File(new StringBuilder(external.getAbsolutePath())
						.append(downloadSubDir).toString());
			}
			if (!dir.isDirectory())
				dir.mkdirs();
			this.downloadDir = dir.getAbsolutePath();
		} else {
			this.downloadDir = context.getFilesDir().getAbsolutePath();
		}
		// getAbsolutePath has no trailing slash, so "/sdcard/download" becomes
		// "/sdcard/download/"; callers then append bare file names.
		if (!downloadDir.endsWith("/"))
			downloadDir = new StringBuilder(downloadDir).append("/").toString();
	}

	/**
	 * 删除下载目录中的过期文件
	 * @param context
	 */
	private void cleanExpiredFiles(Context context) {
		// Deletes each entry last modified more than expireAgeMillis ago, so a file from 8 days
		// ago goes with the 7-day default; listFiles gives null when the directory cannot be
		// listed.
		String dir = getDownloadDir(context);
		File[] children = new File(dir).listFiles();
		if (children == null)
			return;
		for (File file : children) {
			if (file.lastModified() + expireAgeMillis < System
					.currentTimeMillis()) {
				file.delete();
				DownloadLog.logVerbose(this, "删除过期文件：", file.getName());
			}
		}
	}

	/**
	 * 获取下载目录
	 * @param context
	 * @return
	 */
	public String getDownloadDir(Context context) {
		// Resolved once and cached; nothing here clears it, so a later setDownloadSubDir does not
		// move an already resolved directory.
		if (TextUtils.isEmpty(downloadDir))
			initDownloadDir(context);
		return downloadDir;
	}

	/**
	 * 设置最小时间间隔，负数时使用1000毫秒
	 */
	public void setMinInterval(int millis) {
		// Negative values become 1000. notifyInterval is only ever raised: setting 500 after the
		// default leaves it at 1000, while 2000 raises it to 2000.
		minInterval = millis < 0 ? 1000 : millis;
		if (notifyInterval < minInterval)
			notifyInterval = minInterval;
	}

	/**
	 * 下载url的文件
	 */
	public void download(Context context, String url, String name,
			boolean append, boolean autoStart, boolean showNotification) {
		// Same as startDownload with no delay.
		startDownload(context, url, name, append, autoStart, showNotification,
				0);
	}

	/**
	 * 添加下载任务，文件已存在时按append决定改名下载或通知监听器
	 */
	public void startDownload(Context context, String url, String name,
			boolean append, boolean autoStart, boolean showNotification,
			int delaySeconds) {
		// The whole method holds ASYNC_TASK_LOCK, so the duplicate check and tasks.put cannot
		// interleave with another startDownload call.
		synchronized (ASYNC_TASK_LOCK) {
			// A null or empty url throws NullPointerException.
			if (TextUtils.isEmpty(url))
				throw new NullPointerException("url=" + url);
			// With no connected network, listeners get a NETWORK_DISCONNECTED error and no task is
			// created.
			if (getActiveNetworkInfo(context) == null
					|| !getActiveNetworkInfo(context).isConnected()) {
				for (DownloadListener listener : listeners)
					listener.onDownloadError(context, url, DownloadError.NETWORK_DISCONNECTED.code,
							"Network disconnected!");
				return;
			}
			// One-time probe: a blank notification is filled only to inflate the platform layout
			// and find its progress bar. A result of 0 disables bar updates, because later code
			// uses only ids above 0.
			if (this.progressBarId == -1) {
				Notification notification = new Notification();
				notification
						.setLatestEventInfo(context, null, null, null); // 创建空通知以获取其布局
				LayoutInflater inflater = LayoutInflater.from(context);
				View layout = inflater.inflate(
						notification.contentView.getLayoutId(), null);
				this.progressBarId = findProgressBarId((ViewGroup) layout);
			}
			// The flag is cleared first, so the expired-file sweep runs at most once per instance.
			if (needsCleanup) {
				needsCleanup = false;
				cleanExpiredFiles(context);
			}
			// A URL known to the handler or already in the map is reported as in progress and not
			// queued again.
			if (handler.hasTask(url) || tasks.get(url) != null) {
				for (DownloadListener listener : listeners) {
					listener.onDownloadInProgress(context, url);
				}
				return;
			}
			String fileName;
			// Without a name, the URL's hash code is used as the file name.
			if (!TextUtils.isEmpty(name)) {
				fileName = name;
			} else {
				fileName = String.valueOf(url.hashCode());
			}
			// For an existing file, append picks a fresh suffixed name; otherwise listeners are
			// told it is finished at the existing path and nothing is downloaded.
			if (fileExists(context, fileName)) {
				if (append) {
					fileName = generateUniqueName(context, fileName);
				} else {
					for (DownloadListener listener : listeners)
						listener.onDownloadFinished(context, url, new StringBuilder(
								downloadDir).append(fileName).toString());
					return;
				}
			}
			// customName keeps the raw name argument, which may be empty, not the resolved
			// fileName; paused takes the autoStart argument.
			DownloadTask task = new DownloadTask();
			task.url = url;
			task.customName = name;
			task.append = append;
			task.status = 101;
			task.paused = autoStart;
			task.showNotification = showNotification;
			// The task is registered before listeners and the handler run, so a repeated call sees
			// it.
			tasks.put(url, task);
			for (DownloadListener listener : listeners) {
				listener.onDownloadStarted(context, url, new StringBuilder(downloadDir)
						.append(fileName).toString());
			}
			// Seconds become milliseconds, so 5 gives 5000; the handler receives the context, URL,
			// resolved file name and current attempt count.
			handler.postDelayedTask(delaySeconds * 1000, url, new Object[] { context, url,
					fileName, task.attempt });
		}
	}

	/**
	 * 添加下载监听
	 * @param listener
	 */
	public synchronized void addListener(DownloadListener listener) {
		// Null and already registered listeners are ignored.
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * 设置下载子目录
	 * @param subdir
	 */
	public void setDownloadSubDir(String subdir) {
		// Normalises to leading and trailing slashes: "apps" and "/apps" both become "/apps/".
		// Null or empty keeps the previous value.
		if (!TextUtils.isEmpty(subdir)) {
			if (!subdir.startsWith("/"))
				subdir = new StringBuilder("/").append(subdir).toString();
			if (subdir.endsWith("/")) {
				downloadSubDir = subdir;
			} else {
				downloadSubDir = new StringBuilder(subdir).append("/")
						.toString();
			}
		}

	}

	/**
	 * 是否显示通知栏
	 * @param show
	 */
	public void setShowNotification(boolean show) {
		this.showNotification = show;
	}

	/**
	 * 设置任务状态标志
	 * @param url
	 * @param paused
	 * @return 任务是否存在
	 */
	public boolean setTaskPaused(String url, boolean paused) {
		// Returns false when no task exists for the URL.
		synchronized (tasks) {
			DownloadTask task = tasks.get(url);
			if (task != null) {
				task.paused = paused;
				return true;
			}
		}
		return false;
	}

	/**
	 * 保存下载任务
	 * @param context
	 */
	public void saveTasks(Context context) {
		// Copies the current map values into a list under SAVE_LOCK, then stores the list under
		// the fixed dataSaveKey.
		synchronized (SAVE_LOCK) {
			List<DownloadTask> data = new ArrayList<DownloadTask>();
			for (DownloadTask task : tasks.values()) {
				data.add(task);
			}
			storage.save(context, dataSaveKey, data);
		}
	}
}
