package com.garnetec.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.kk.j.entity.AdItem;
import com.kk.j.receiver.JOfferWallReceiver;
import com.kk.offerwall.other.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import adserver.AdServer;
import adserver.OfferwallHandler;

@RunWith(RobolectricTestRunner.class)
public class OfferWallDownloadTest extends OfferWallTestBase {
	private OfferwallHandler.Device device;

	private AdItem start(String pkg, int autoInstall) throws Exception {
		OfferWallManager2.getInstance().start(app);
		waitFor(() -> AppSession.getInstance().hasDeviceId());
		device = OfferwallHandler.device(AppSession.getInstance().getDeviceId());
		AdItem ad = new AdItem();
		ad.adToken = "t-" + pkg;
		ad.appName = "水果消消乐";
		ad.appPackageName = pkg;
		ad.appDownloadUrl = AdServer.BASE + "/files/" + pkg + ".apk";
		ad.autoInstall = autoInstall;
		return ad;
	}

	private String events() {
		StringBuilder types = new StringBuilder();
		device.events.forEach(e -> types.append(e.getAsJsonObject().get("eventType").getAsInt()));
		return types.toString();
	}

	private Notification notice(String pkg) {
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(pkg.hashCode());
	}

	/** Delivers as Android does: Robolectric keeps no <data> of manifest receiver filters, so it drops these. */
	private void broadcast(Intent intent) {
		new JOfferWallReceiver().onReceive(app, intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void broadcast(String action, String pkg, String type, String sender) {
		Intent intent = new Intent(action, Uri.parse("package:" + pkg));
		intent.putExtra("com.renlara.sdk.offerwall.extra.receive.action.type", type);
		intent.putExtra("com.renlara.sdk.offerwall.extra.sender.packagename", sender);
		broadcast(intent);
	}

	@Test
	public void anAdvertisedAppIsDownloadedThenInstalledOrNoticed() throws Exception {
		AdItem ad = start("com.example.auto", 1);
		DownloadManager.getInstance().startDownload(app, ad);
		waitFor(() -> events().equals("123"));
		assertEquals(64 * 1024, new File(ad.filePath).length());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(ad.filePath, install.getData().getPath());

		AdItem later = start("com.example.later", 0);
		DownloadManager.getInstance().startDownload(app, later);
		waitFor(() -> notice("com.example.later") != null);
		assertEquals("下载完成，点击即可安装！", shadowOf(notice("com.example.later")).getContentText());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theNoticeInstallsAndItsDismissalReminds() throws Exception {
		AdItem ad = start("com.example.notice", 0);
		DownloadManager.getInstance().startDownload(app, ad);
		waitFor(() -> notice("com.example.notice") != null);
		Notification done = notice("com.example.notice");
		done.deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载多辛苦，不装好可惜!", shadowOf(notice("com.example.notice")).getContentText());
		broadcast(shadowOf(done.contentIntent).getSavedIntent());
		assertEquals(ad.filePath, shadowOf(app).getNextStartedActivity().getData().getPath());

		broadcast("com.renlara.sdk.offerwall.action.STATE_CHANGE", "com.example.notice",
				"com.renlara.sdk.offerwall.extra.remove.app", "com.other.app");
		broadcast("com.renlara.sdk.offerwall.action.STATE_CHANGE", "com.example.notice",
				"com.renlara.sdk.offerwall.extra.install.app", app.getPackageName());
		assertEquals("找不到已安装的应用程序。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anInstalledAdIsReportedActivatedOpenedAndCleanedUp() throws Exception {
		AdItem ad = start("com.example.ad", 0);
		DownloadManager.getInstance().startDownload(app, ad);
		waitFor(() -> notice("com.example.ad") != null);
		ComponentName main = new ComponentName("com.example.ad", "com.example.ad.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.ad", null, null);
		waitFor(() -> events().equals("1245"));
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		assertFalse(new File(ad.filePath).exists());
		assertNull(notice("com.example.ad"));
		assertTrue(InstalledAppManager.getInstance().findApp(app, "com.example.ad") != null);
		assertEquals(10, device.points);

		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.ad", null, null);
		assertNull(InstalledAppManager.getInstance().findApp(app, "com.example.ad"));
	}

	@Test
	public void downloadsPausedByTheNetworkResumeWhenItComesBack() throws Exception {
		AdItem ad = start("com.example.net", 1);
		network(false);
		DownloadManager.getInstance().startDownload(app, ad);
		assertEquals("网络异常，请检查网络连接，下载任务暂停。", ShadowToast.getTextOfLatestToast());
		network(true);
		Intent back = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		back.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo());
		app.sendBroadcast(back);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(64 * 1024, new File(ad.filePath).length());
		shadowOf(app).getNextStartedActivity();

		// the network comes back while a download is under way: it goes on and is installed when done
		AdItem running = start("com.example.running", 1);
		DownloadManager.getInstance().startDownload(app, running);
		DownloadManager.getInstance().resumeDownloads();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(running.filePath, shadowOf(app).getNextStartedActivity().getData().getPath());
	}

	@Test
	public void duplicatesExistingAndExpiredFilesAndRetries() throws Exception {
		AdItem ad = start("com.example.rules", 1);
		String dir = com.kk.offerwall.other.DownloadManager.getInstance().getDownloadDir(app);
		File old = new File(dir, "old.apk");
		old.createNewFile();
		old.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
		DownloadManager.getInstance().startDownload(app, ad);
		DownloadManager.getInstance().startDownload(app, ad);
		assertEquals("下载任务进行中。", ShadowToast.getTextOfLatestToast());
		assertFalse(old.exists());
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		shadowOf(app).getNextStartedActivity();

		DownloadManager.getInstance().startDownload(app, ad);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		shadowOf(app).getNextStartedActivity();
		waitFor(() -> events().equals("12323"));

		ad.appDownloadUrl = AdServer.BASE + "/nothing/here.apk";
		ad.appPackageName = "com.example.missing";
		DownloadManager.getInstance().startDownload(app, ad);
		for (int i = 0; i < 200 && !"哎呀，网络不给力。".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals("哎呀，网络不给力。", ShadowToast.getTextOfLatestToast());
	}
}
