package com.nb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Adapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nb.bl.constants.AppInitializer;
import com.nb.bl.constants.AppUtils;
import com.nb.bl.constants.StringConstants;
import com.nb.bl.download.DownloadLauncher;
import com.nb.bl.download.DownloadManager;
import com.nb.bl.download.DownloadBlockStore;
import com.nb.bl.model.AppInfo;
import com.nb.bl.overlay.ConfirmPanel;
import com.nb.bl.overlay.FloatWindowManager;
import com.nb.bl.overlay.PulseIconView;
import com.nb.notify.AppConfig;
import com.nb.notify.OverlayActivity;
import com.nb.notify.OverlayService;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AppWallTest {
	Application app;

	@Before
	public void startServer() throws Exception {
		AdServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** The app's call: AppConfig.startWallService, then Android creates the service it names. */
	OverlayService startWall() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppConfig.startWallService(host);
		return Robolectric.buildService(OverlayService.class, shadowOf(app).getNextStartedService()).create().get();
	}

	List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		boolean reached = false;
		for (int i = 0; i < 400 && !(reached = done.getAsBoolean()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(reached);
	}

	/** The newest window showing a view of this class. */
	View window(Class<? extends View> content) {
		View last = null;
		for (View window : windows()) {
			last = find(window, content) != null && window.getParent() != null ? window : last;
		}
		return last;
	}

	WindowManager.LayoutParams iconAt() {
		return (WindowManager.LayoutParams) window(PulseIconView.class).getLayoutParams();
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences(StringConstants.prefsName, 0);
	}

	void touch(View view, int action, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	void longPress(View icon) throws InterruptedException {
		touch(icon, MotionEvent.ACTION_DOWN, 200);
		Thread.sleep(1100);
		touch(icon, MotionEvent.ACTION_MOVE, 202);
	}

	/** Taps the float icon and shows the wall it starts, with the list from the server. */
	ActivityController<OverlayActivity> openWall() throws InterruptedException {
		startWall();
		find(window(PulseIconView.class), PulseIconView.class).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("l", 0));
		ActivityController<OverlayActivity> wall = Robolectric.buildActivity(OverlayActivity.class, open).setup();
		waitFor(() -> list(wall.get()).getAdapter() != null && list(wall.get()).getCount() >= 6);
		return wall;
	}

	static ListView list(Activity wall) {
		return find(wall.getWindow().getDecorView(), ListView.class);
	}

	Intent nextActivity() throws InterruptedException {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	static byte[] serverFile(String name) throws Exception {
		return new URL(AdServer.BASE + "/files/" + name).openStream().readAllBytes();
	}

	Bundle notification(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id).extras;
	}

	@Test
	public void startsTheFloatIconAtTheLeftEdgeAtTheSavedHeight() {
		startWall();
		assertEquals(Gravity.LEFT, iconAt().gravity);
		assertEquals(0, iconAt().y); // nothing saved: the middle of the 470 px screen, then saved
		assertEquals(235, prefs().getInt(StringConstants.positionKey, -1));
		prefs().edit().putInt(StringConstants.positionKey, 300).commit();
		startWall();
		assertEquals(300 - 235, iconAt().y);
	}

	@Test
	public void dragKeepsTheHeightWithinTheMarginsAndLongPressOffersStopAndRestart() throws Exception {
		startWall();
		View icon = find(window(PulseIconView.class), PulseIconView.class);
		touch(icon, MotionEvent.ACTION_DOWN, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touch(icon, MotionEvent.ACTION_MOVE, 300);
		assertEquals(300 - 235, iconAt().y);
		touch(icon, MotionEvent.ACTION_MOVE, 20); // above the 65 px margin: not followed
		touch(icon, MotionEvent.ACTION_UP, 20);
		assertEquals(300 - 235, iconAt().y);
		assertEquals(300, prefs().getInt(StringConstants.positionKey, -1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		longPress(icon);
		touch(icon, MotionEvent.ACTION_MOVE, 203); // still held: the panel opens once
		assertNull(window(PulseIconView.class));
		window(ConfirmPanel.class).findViewWithTag(2).performClick(); // restart: the icon is back
		assertNull(window(ConfirmPanel.class));
		longPress(find(window(PulseIconView.class), PulseIconView.class));
		window(ConfirmPanel.class).findViewWithTag(1).performClick(); // stop
		assertNull(window(ConfirmPanel.class));
		assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/** The README's example: the icon a started wall service shows opens the wall, listing the server's apps. */
	@Test
	public void theIconOpensTheWallWithTheServersListAndRefreshReloadsIt() throws Exception {
		ActivityController<OverlayActivity> wall = openWall();
		assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		ListView list = list(wall.get());
		assertEquals(6, list.getCount());
		for (int i = 0; i < list.getCount(); i++) {
			AppInfo item = (AppInfo) list.getItemAtPosition(i);
			System.out.println("wall item " + i + ": " + item.title + (item.type == 2 ? " (page) " : " (app) ") + item.url);
		}
		AppInfo first = (AppInfo) list.getItemAtPosition(0);
		assertEquals("应用1", first.title);
		assertEquals(AdServer.BASE + "/files/app1.apk", first.url);
		assertEquals(2, ((AppInfo) list.getItemAtPosition(5)).type);
		Adapter shown = list.getAdapter();
		((ViewGroup) list.getParent()).getChildAt(2).performClick(); // the refresh icon under the list
		waitFor(() -> list.getAdapter() != shown && list.getCount() == 6);
	}

	@Test
	public void touchOutsideTheListOrBackClosesTheWallAndTheIconComesBack() throws Exception {
		ActivityController<OverlayActivity> wall = openWall();
		wall.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0)); // on the list (left third)
		assertFalse(wall.get().isFinishing());
		wall.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
		assertTrue(wall.get().isFinishing());
		wall.pause().stop().destroy();
		assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		OverlayActivity again = openWall().get();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}

	@Test
	public void stopsTheService() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppConfig.startWallService(host);
		ServiceController<OverlayService> service = Robolectric.buildService(OverlayService.class, shadowOf(app).getNextStartedService()).create();
		AppConfig.stopWallService(host);
		assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertEquals(View.GONE, window(PulseIconView.class).getVisibility());
		FloatWindowManager icon = new FloatWindowManager(app, null, 1); // shown, hidden and shown again
		icon.showWindow();
		icon.hideWindow();
		icon.showWindow();
		assertEquals(View.VISIBLE, window(PulseIconView.class).getVisibility());
	}

	@Test
	public void hidingTheFloatWindowLeavesANotificationThatOpensTheWall() {
		startWall();
		FloatWindowManager.hideFloatWindow();
		assertNull(window(PulseIconView.class));
		Notification left = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
		assertEquals("精品应用", left.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(OverlayActivity.class.getName(), shadowOf(left.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void downloadsAnAppFromTheWallAndInstallsIt() throws Exception {
		ActivityController<OverlayActivity> wall = openWall();
		list(wall.get()).performItemClick(null, 0, 0);
		Intent install = nextActivity();
		File apk = new File(AppUtils.getTypePath(1001), "app1.apk");
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(serverFile("app1.apk"), Files.readAllBytes(apk.toPath()));
		assertFalse(new File(apk + "~").exists());
		waitFor(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001) != null);
		assertEquals("下载完成，点击安装", notification(1001).getString(Notification.EXTRA_TITLE));
		assertEquals("应用1", notification(1001).getString(Notification.EXTRA_TEXT));
		assertEquals("正在下载", notification(100).getString(Notification.EXTRA_TITLE));
		Notification progress = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
		assertEquals(100, ((ProgressBar) progress.contentView.apply(app, null).findViewById(android.R.id.progress)).getProgress());

		list(wall.get()).performItemClick(null, 0, 0); // downloaded before: installed again from the file
		assertEquals(Uri.fromFile(apk), nextActivity().getData());
		list(wall.get()).performItemClick(null, 5, 0); // a page item
		assertEquals(Uri.parse(AdServer.BASE + "/files/page.html"), nextActivity().getData());

		// once the app is installed, the wall lists it after the server's apps, and launches it
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.app1";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		shadowOf(app.getPackageManager()).installPackage(installed);
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = installed.packageName;
		main.activityInfo.name = "com.example.app1.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(installed.packageName), main);
		wall.pause().stop().destroy();
		ListView list = list(Robolectric.buildActivity(OverlayActivity.class, new Intent()).setup().get());
		assertEquals(7, list.getCount());
		list.performItemClick(null, 6, 0);
		assertEquals("com.example.app1.Main", nextActivity().getComponent().getClassName());
	}

	@Test
	public void atMostThreeDownloadsRunAndTheNextWaitsItsTurn() throws Exception {
		ListView list = list(openWall().get());
		for (int i = 1; i <= 4; i++) {
			list.performItemClick(null, i, 0);
		}
		String fourth = AdServer.BASE + "/files/app5.apk";
		assertEquals(3, DownloadManager.runningUrls.size());
		assertTrue(DownloadBlockStore.isPending(fourth));
		assertEquals("{1=0}", DownloadBlockStore.loadBlocks(fourth).toString());
		View item = list.getAdapter().getView(4, null, list);
		assertEquals(StringConstants.pendingText, find(item, TextView.class).getText().toString());
		Set<Uri> installs = new HashSet<>();
		while (installs.size() < 4) {
			installs.add(nextActivity().getData());
		}
		assertTrue(installs.contains(Uri.fromFile(new File(AppUtils.getTypePath(1005), "app5.apk"))));
		assertTrue(DownloadManager.taskParams.isEmpty());
	}

	@Test
	public void aDownloadTheServerFailsIsRetriedOnce() throws Exception {
		byte[] file = serverFile("app6.apk");
		AtomicInteger asked = new AtomicInteger();
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // busy the first time
		busy.createContext("/", exchange -> {
			boolean first = asked.getAndIncrement() == 0;
			exchange.sendResponseHeaders(first ? 503 : 200, first ? -1 : file.length);
			exchange.getResponseBody().write(first ? new byte[0] : file);
			exchange.close();
		});
		busy.start();
		try {
			DownloadLauncher.startDownload("http://127.0.0.1:" + busy.getAddress().getPort() + "/app6.apk", app, 1,
					"com.example.app6", 1006, "应用6");
			File apk = new File(AppUtils.getTypePath(1006), "app6.apk");
			assertEquals(Uri.fromFile(apk), nextActivity().getData());
			assertArrayEquals(file, Files.readAllBytes(apk.toPath()));
			assertEquals(2, asked.get());
		} finally {
			busy.stop(0);
		}
	}

	@Test
	public void anUnreachableServerKeepsTheSavedBlockAndARetryWithoutNetworkTellsTheUser() throws Exception {
		int port;
		try (ServerSocket closed = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
			port = closed.getLocalPort();
		}
		String url = "http://127.0.0.1:" + port + "/app7.apk";
		AppInitializer.init(app);
		Map<Integer, Integer> blocks = new HashMap<>();
		blocks.put(1, 32768);
		DownloadBlockStore.saveTask(url, "com.example.app7", blocks, 1007, "应用7");
		File part = new File(AppUtils.getTypePath(1007), "app7.apk~");
		part.getParentFile().mkdirs();
		Files.write(part.toPath(), new byte[32768]);
		DownloadLauncher.startDownload(url, app, 1, "com.example.app7", 1007, "应用7");
		waitFor(() -> !DownloadManager.runningUrls.contains(url));
		assertTrue(part.exists()); // not taken for the whole app
		assertEquals("{1=32768}", DownloadBlockStore.loadBlocks(url).toString());
		assertNull(shadowOf(app).getNextStartedActivity());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Thread retry = new Thread(() -> DownloadLauncher.startDownload(url, app, 1, "com.example.app7", 1007, "应用7"));
		retry.start(); // as a download thread retries
		retry.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StringConstants.noNetworkText, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anInterruptedDownloadResumesFromItsSavedBlockWhenTheWallOpens() throws Exception {
		openWall().pause().stop().destroy();
		String url = AdServer.BASE + "/files/app3.apk";
		Map<Integer, Integer> blocks = new HashMap<>();
		blocks.put(1, 32768); // what the first run saved of its one block before it stopped
		DownloadBlockStore.saveTask(url, "com.example.app3", blocks, 1003, "应用3");
		File part = new File(AppUtils.getTypePath(1003), "app3.apk~");
		part.getParentFile().mkdirs();
		Files.write(part.toPath(), new byte[32768]);
		openWall();
		assertEquals(Uri.fromFile(new File(AppUtils.getTypePath(1003), "app3.apk")), nextActivity().getData());
		byte[] got = Files.readAllBytes(new File(AppUtils.getTypePath(1003), "app3.apk").toPath()), full = serverFile("app3.apk");
		assertArrayEquals(new byte[32768], Arrays.copyOf(got, 32768)); // kept, not fetched again
		assertArrayEquals(Arrays.copyOfRange(full, 32768, 65536), Arrays.copyOfRange(got, 32768, got.length));
		assertTrue(DownloadBlockStore.loadBlocks(url).isEmpty());
	}
}
