package com.renlara.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannedString;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kk.c.PopupAdActivity;
import com.kk.c.receiver.CStateReceiver;
import com.kk.offerwall.other.BackgroundWork;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import adserver.PopupHandler;

@RunWith(RobolectricTestRunner.class)
public class PopupJobsTest {
	private Activity host;
	private ActivityController<PopupAdActivity> popup;

	@BeforeClass
	public static void server() throws Exception {
		// other test runs on this machine may hold the port a while: wait until this popup server answers
		for (int i = 0; i < 240 && !serving(); i++) {
			AdServer.start();
			Thread.sleep(500);
		}
	}

	static boolean serving() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(AdServer.BASE + "/popup").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().close();
			return c.getResponseCode() == 400;
		} catch (IOException e) {
			return false;
		}
	}

	/** A new app process: the SDK's singletons outlive a test in this JVM. */
	@Before
	public void newProcess() throws Exception {
		for (Class<?> c : new Class<?>[] { AdManager.class, ServerSync.class, ReportQueue.class, InstallTracker.class,
				PopupAdManager.class, AppInfoCache.class, AdRequestManager.class, AppDownloadManager.class,
				ImageLoader.class, CryptoManager.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A test ends once the SDK's worker threads are over and the replies they posted have run: else these would
	 *  reach the next test's singletons (a process's threads end with it). */
	@After
	public void settle() throws Exception {
		await(0, BackgroundWork::isOver);
	}

	private PopupHandler.Client register() throws Exception {
		PopupAdManager.getInstance().showAd(host, null);
		await(0, () -> AdManager.getInstance().isRegistered());
		return PopupHandler.clients.get(AdManager.getInstance().getPlatformKey());
	}

	static boolean reported(PopupHandler.Client client, AdEventType type) {
		return client.reports.toString().contains("\"type\":" + type.value + ",");
	}

	static void await(long stepMillis, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
			Thread.sleep(5);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The first showAd starts the SDK, registers it (after the key error answer) and then shows the popup. */
	@Test
	public void initialiseRegistersAndShowsThePopup() throws Exception {
		boolean[] shown = { false };
		PopupAdManager.getInstance().showAd(host, () -> shown[0] = true);
		await(0, () -> shown[0]);
		AdManager manager = AdManager.getInstance();
		PopupHandler.Client client = PopupHandler.clients.get(manager.getPlatformKey());
		assertNotNull(client);
		assertEquals(1, manager.getAdSettings().activateFlag.intValue());
		assertEquals("user-" + manager.getPlatformKey(), manager.loadPopupData(host));
		await(0, () -> client.apps != null);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(PopupAdActivity.class.getName(), started.getComponent().getClassName());
	}

	/** Starts the popup activity the SDK asked for, and waits for its first ad. */
	private PopupAdView showPopup() throws Exception {
		popup = Robolectric.buildActivity(PopupAdActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		PopupAdView view = (PopupAdView) ((ViewGroup) popup.get().findViewById(android.R.id.content)).getChildAt(0);
		await(0, () -> view.ads.get(0) != null);
		return view;
	}

	/** An app the user downloaded from an ad: its file, and the ad kept by the install tracker. */
	private AdItem downloaded(String packageName) throws Exception {
		AdItem ad = new AdItem();
		ad.adToken = "t-" + packageName;
		ad.adBillingMode = 1;
		ad.appId = "1";
		ad.appPackageName = packageName;
		ad.filePath = new File(host.getFilesDir(), packageName + ".apk").getPath();
		new FileOutputStream(ad.filePath).close();
		InstallTracker.getInstance().addInstall(host, ad);
		return ad;
	}

	/** The popup shows the fetched ads in turn, pauses while the screen is off and closes on the broadcast. */
	@Test
	public void popupShowsRotatesPausesAndCloses() throws Exception {
		PopupHandler.Client client = register();
		PopupAdView view = showPopup();
		AdItem first = view.ads.get(0);
		assertSame(first.adBitmap, ((BitmapDrawable) ((ImageView) view.findViewById(107)).getDrawable()).getBitmap());
		assertNull(view.findViewById(113));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNotNull(view.findViewById(113));
		await(100, () -> view.ads.get(0) != first);
		AdItem second = view.ads.get(0);
		host.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertSame(second, view.ads.get(0));
		host.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		await(100, () -> view.ads.get(0) != second);
		assertEquals(3, new HashSet<>(Arrays.asList(first.appPackageName, second.appPackageName,
				view.ads.get(0).appPackageName)).size());
		PopupAdManager.getInstance().closeAd(host);
		ShadowLooper.idleMainLooper();
		assertTrue(popup.get().isFinishing());
		popup.pause().stop().destroy();
		// each report goes in its own request: they may reach the server in any order
		await(0, () -> reported(client, AdEventType.AD_SCREEN_CLOSED) && reported(client, AdEventType.AD_SCREEN_OPEN)
				&& reported(client, AdEventType.AD_DISPLAY_START) && reported(client, AdEventType.AD_DISPLAY_END));
	}

	/** A click on the ad downloads its app; the install tracker keeps the ad. */
	@Test
	public void clickDownloadsTheApp() throws Exception {
		register();
		PopupAdView view = showPopup();
		AdItem ad = view.ads.get(0);
		view.findViewById(107).performClick();
		File apk = new File(ad.filePath);
		await(100, () -> apk.length() == 64 * 1024);
		assertSame(ad, InstallTracker.getInstance().findInstall(ad.appPackageName));
	}

	/** An ad clicked with the network off is downloaded when the network comes back. */
	@Test
	public void adClickedOfflineDownloadsWhenTheNetworkComesBack() throws Exception {
		register();
		PopupAdView view = showPopup();
		AdItem ad = view.ads.get(0);
		ConnectivityManager network = host.getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		view.findViewById(107).performClick();
		File apk = new File(ad.filePath);
		settle();
		assertFalse(apk.exists());
		shadowOf(network).setActiveNetworkInfo(wifi);
		host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
		await(100, () -> apk.length() == 64 * 1024);
	}

	/** A report the server does not get is tried three times, kept, loaded by the next start and sent. */
	@Test
	public void failedReportsAreRetriedKeptAndResent() throws Exception {
		register();
		Bundle settings = shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).applicationInfo.metaData;
		settings.putString("renlara_popup_url", "http://127.0.0.1:9/popup");
		long start = SystemClock.uptimeMillis();
		AdEventReporter.report(host, new AdEvent(AdEventType.AD_SCREEN_OPEN.value), 0);
		await(500, () -> !ReportQueue.getInstance().storedReports.isEmpty());
		assertTrue(SystemClock.uptimeMillis() - start >= 10000);
		assertTrue(new ListStore().load(host, "com.renlara.report", AdEvent.class).stream()
				.anyMatch(event -> event.type == AdEventType.AD_SCREEN_OPEN.value));
		settings.putString("renlara_popup_url", AdServer.BASE + "/popup");
		settle();
		newProcess();
		PopupHandler.Client client = register();
		await(0, () -> !ReportQueue.getInstance().storedReports.isEmpty() || reported(client, AdEventType.AD_SCREEN_OPEN));
		host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED)));
		await(0, () -> reported(client, AdEventType.AD_SCREEN_OPEN));
	}

	/** The install of a downloaded app is reported, the app launched to activate it, the app cache kept current. */
	@Test
	public void installedAppIsReportedAndActivated() throws Exception {
		PopupHandler.Client client = register();
		shadowOf(host).getNextStartedActivity(); // the popup, not shown here
		AdItem ad = downloaded("com.example.apple");
		PackageInfo apple = new PackageInfo();
		apple.packageName = ad.appPackageName;
		apple.applicationInfo = new ApplicationInfo();
		apple.applicationInfo.packageName = ad.appPackageName;
		apple.applicationInfo.nonLocalizedLabel = new SpannedString("苹果"); // a styled label
		shadowOf(host.getPackageManager()).installPackage(apple);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ad.appPackageName);
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = ad.appPackageName;
		main.activityInfo.name = "Main";
		shadowOf(host.getPackageManager()).addResolveInfoForIntent(launcher, main);
		// as Android delivers it (Robolectric keeps no <data> of manifest receiver filters, so it drops these)
		new CStateReceiver().onReceive(host, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + ad.appPackageName)));
		await(0, () -> reported(client, AdEventType.APP_INSTALLED) && reported(client, AdEventType.APP_ACTIVATED));
		assertEquals(ad.appPackageName, shadowOf(host).getNextStartedActivity().getComponent().getPackageName());
		assertNull(InstallTracker.getInstance().findInstall(ad.appPackageName));
		assertEquals("苹果", AppInfoCache.getInstance().findEntry(host, ad.appPackageName).label);
		new CStateReceiver().onReceive(host, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + ad.appPackageName)));
		assertNull(AppInfoCache.getInstance().findEntry(host, ad.appPackageName));
	}

	/** Back in the foreground the SDK keeps the time since its start, sends the waiting reports, offers the
	 *  latest downloaded app for installation and drops a key config older than a day. */
	@Test
	public void foregroundSavesSendsOffersAndDrops() throws Exception {
		PopupHandler.Client client = register();
		shadowOf(host).getNextStartedActivity(); // the popup, not shown here
		AdItem ad = downloaded("com.example.melon");
		DeviceUtil.putPref(host, "com.renlara.default", "_ck", CryptoManager.getInstance().encryptWithBuiltInKey("{\"timestamp\":1}"));
		PopupAdManager.getInstance().onAppForeground(host);
		await(0, () -> reported(client, AdEventType.APP_LAUNCH_DURATION));
		assertTrue(Long.parseLong(DeviceUtil.getPref(host, "com.renlara.default", "_popup_ld")) >= 0);
		assertEquals(Uri.fromFile(new File(ad.filePath)), shadowOf(host).getNextStartedActivity().getData());
		assertEquals("{}", CryptoManager.getInstance().decryptWithBuiltInKey(DeviceUtil.getPref(host, "com.renlara.default", "_ck")));
	}

	/** Registration: key errors retry it while there were at most three failures; other errors end it. */
	@Test
	public void keyErrorsRetryRegistrationAtMostThreeTimes() throws Exception {
		register();
		int registrations = PopupHandler.clients.size();
		SyncCallback callback = new SyncCallback(ServerSync.getInstance(), host);
		for (int i = 0; i < 5; i++) {
			callback.onError(null, null, RequestError.WEAK_SECRET_KEY);
		}
		await(0, () -> PopupHandler.clients.size() == registrations + 3 && ServerSync.getInstance().failureCount == 0);
		AdManager.getInstance().setAdId(null);
		ServerSync.getInstance().sendRegistration(host);
		await(0, () -> !ShadowLog.getLogsForTag("警告").isEmpty());
		assertEquals(registrations + 3, PopupHandler.clients.size());
		assertEquals(0, ServerSync.getInstance().failureCount);
	}
}
