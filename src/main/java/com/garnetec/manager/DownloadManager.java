/*
 * Coordinates app downloads for ad items. startDownload hands an item to a DownloadTaskManager,
 * which listens to the library downloader and calls onDownloadComplete when a file finishes. On
 * completion an event is reported, the app is either installed at once or recorded in
 * InstallTracker, and a notification is posted. Later, openOrInstall and remindInstall look the
 * item up in InstallTracker to install it or remind the user, or else open an app that is already
 * installed. After registerListener has been called, a network listener resumes pending downloads
 * when connectivity returns.
 */
package com.garnetec.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.kk.j.entity.AdItem;
import com.kk.j.entity.AppInfo;
import com.kk.offerwall.other.AppSession;
import com.kk.offerwall.other.ImageLoader;
import com.kk.offerwall.other.PackageUtils;
import com.kk.j.receiver.JOfferWallReceiver;

import java.io.File;

public class DownloadManager {

	private static DownloadManager instance;
	
	private DownloadTaskManager taskManager;
	private NetworkListener listener;

	private DownloadManager() {
		listener = new DownloadManagerListener(this);
		taskManager = new DownloadTaskManager();
		
		// Configures the shared library downloader before the task listener is attached. Files go
		// to a subdirectory per host package, for example "download/com.example.host".
		com.kk.offerwall.other.DownloadManager.getInstance().setMinInterval(500);
		com.kk.offerwall.other.DownloadManager.getInstance().setShowNotification(false);
		com.kk.offerwall.other.DownloadManager.getInstance().setDownloadSubDir(
				"download/" + AppSession.getInstance().getContext().getPackageName());
		com.kk.offerwall.other.DownloadManager.getInstance().addListener(taskManager);
	}

	/**
	 * Synchronized so that concurrent first calls build one instance, and the task listener is
	 * added to the library downloader only once.
	 */
	public static synchronized DownloadManager getInstance() {

		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	private boolean isFileReady(AdItem item) {

		boolean ret = false;
		// A null or empty path counts as not ready, and so does a path whose file no longer
		// exists.
		if (!TextUtils.isEmpty(item.filePath)) {
			ret = new File(item.filePath).exists();
		}
		return ret;
	}

	private PendingIntent buildStateIntent(Context context, String pkg) {

		Intent intent = new Intent("com.renlara.sdk.offerwall.action.STATE_CHANGE");
		// The package goes in the data URI and the extra marks the action type as install, so a
		// receiver can tell which app a tap refers to.
		intent.setData(Uri.parse("package:" + pkg));
		intent.putExtra("com.renlara.sdk.offerwall.extra.receive.action.type",
				"com.renlara.sdk.offerwall.extra.install.app");
		intent.putExtra("com.renlara.sdk.offerwall.extra.sender.packagename",
				context.getPackageName());
		return PendingIntent.getBroadcast(context, 0, intent,
				1);
	}

	private void showDownloadDoneNotice(Context context, AdItem item) {

		// Items without a package name get no notice, because the package name's hash is used as
		// the notification id.
		if (item == null || item.appPackageName == null)
			return;
		try {
			String appName = item.appName;
			String ticker = appName + "下载完成！";
			Notification notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download_done;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.tickerText = ticker;
			notification.setLatestEventInfo(context, appName, "下载完成，点击即可安装！",
					buildStateIntent(context, item.appPackageName));
			Bitmap bm = ImageLoader.getInstance().loadBitmap(
					item.appIconUrl, false);
			if (bm != null) {
				notification.contentView.setImageViewBitmap(
						android.R.id.icon, bm);
			}
			// When the notice is swiped away, a clear broadcast for this package goes to
			// JOfferWallReceiver.
			notification.deleteIntent = buildClearIntent(context,
					item.appPackageName);
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancelling and then notifying with the same id replaces any earlier notice for this
			// app instead of adding a second one.
			manager.cancel(item.appPackageName.hashCode());
			manager.notify(item.appPackageName.hashCode(), notification);
		} catch (Exception e) {
			Log.w("notify:", "warn:", e);
		}
	}

	private PendingIntent buildClearIntent(Context context, String pkg) {

		Intent intent = new Intent(context, JOfferWallReceiver.class);
		intent.setAction("com.renlara.sdk.offerwall.action.CLEAR_NOTICE");
		intent.setData(Uri.parse("package:" + pkg));
		return PendingIntent.getBroadcast(context, 0, intent,
				1);
	}

	/**
	 * Unlike the done notice, this one sets no auto-cancel, sound or delete intent. It uses the
	 * same package-hash id, so it replaces that app's done notice, and any exception is only
	 * logged as a warning.
	 */
	private void showReadyNotice(Context context, AdItem item) {

		try {
			String appName = item.appName;
			String ticker = "[" + appName + "]已经准备好了。";
			Notification notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download_done;
			notification.tickerText = ticker;
			notification.setLatestEventInfo(context, appName, "下载多辛苦，不装好可惜!",
					buildStateIntent(context, item.appPackageName));
			Bitmap bm = ImageLoader.getInstance().loadBitmap(
					item.appIconUrl, false);
			if (bm != null) {
				notification.contentView.setImageViewBitmap(
						android.R.id.icon, bm);
			}
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(item.appPackageName.hashCode(), notification);
		} catch (Exception e) {
			Log.w("notify:", "warn:", e);
		}
	}

	private void installDownloadedApp(Context context, AdItem item) {

		// Installation is attempted only while the downloaded file still exists. In that case the
		// item is saved to InstallTracker and a remove broadcast is sent for the package.
		if (isFileReady(item)) {
			EventReporter.getInstance().report(
					EventFactory.installOpenEvent(item));
			PackageUtils.installApk(context, item.filePath);
			InstallTracker.getInstance().saveInstall(item);
			Intent intent = new Intent("com.renlara.sdk.offerwall.action.STATE_CHANGE");
			intent.setData(Uri.parse("package:" + item.appPackageName));
			intent.putExtra("com.renlara.sdk.offerwall.extra.receive.action.type",
					"com.renlara.sdk.offerwall.extra.remove.app");
			intent.putExtra("com.renlara.sdk.offerwall.extra.sender.packagename",
					context.getPackageName());
			context.sendBroadcast(intent);
		} else {
			Toast.makeText(context, "找不到本地安装文件，请重新下载吧", Toast.LENGTH_SHORT)
					.show();
			// Dropping the tracker entry when the file is gone means a later openOrInstall falls
			// through to the installed-app lookup.
			InstallTracker.getInstance().remove(item.appPackageName);
		}
	}

	public void startDownload(Context context, AdItem item) {
		taskManager.startTask(context, item);
	}

	public void openOrInstall(Context context, String pkgName) {

		// A record in InstallTracker takes priority over an installed app with the same package
		// name. The installed-app list is checked only when no record exists.
		AdItem item = InstallTracker.getInstance().findInstall(pkgName);
		if (item != null) {
			installDownloadedApp(context, item);
		} else {
			AppInfo installedApp = InstalledAppManager.getInstance().findApp(context,
					pkgName);
			if (installedApp != null) {
				try {
					PackageUtils.openApp(context, pkgName);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				Toast.makeText(context, "找不到已安装的应用程序。", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	public void registerListener() {
		NetworkMonitor.getInstance().addListener(listener);
	}

	/**
	 * Called by DownloadTaskManager after it has removed the URL from its map and set filePath. If
	 * autoInstall is 1, the install path also saves the item to InstallTracker; any other value
	 * only saves it. In both cases the done notice is shown afterwards.
	 */
	void onDownloadComplete(Context context, AdItem item) {
		if (item != null) {
			EventReporter.getInstance().report(
					EventFactory.downloadCompletedEvent(item));
			if (item.autoInstall == 1) {
				installDownloadedApp(context, item);
			} else {
				InstallTracker.getInstance().saveInstall(item);
			}
			showDownloadDoneNotice(context, item);
		}
	}

	public void remindInstall(Context context, String pkg) {

		AdItem item = InstallTracker.getInstance().findInstall(pkg);
		// Does nothing unless InstallTracker still holds an item for pkg.
		if (item != null) {
			showReadyNotice(context, item);
		}
	}

	protected void resumeDownloads() {
		// Uses the session context rather than a caller's context, because network callbacks drive
		// this method.
		taskManager.resumePending(AppSession.getInstance().getContext());
	}
}
