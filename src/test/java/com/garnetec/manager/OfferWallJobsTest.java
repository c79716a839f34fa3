package com.garnetec.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.Html;
import android.webkit.WebView;

import com.kk.j.JOfferWall;
import com.kk.j.OfferWallActivity;
import com.kk.j.entity.AdItem;
import com.kk.j.entity.Point;
import com.kk.j.receiver.JOfferWallReceiver;
import com.kk.offerwall.other.AppSession;
import com.kk.offerwall.other.LocalPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import adserver.OfferwallHandler;

@RunWith(RobolectricTestRunner.class)
public class OfferWallJobsTest extends OfferWallTestBase {

	private OfferwallHandler.Device startAndRegister() throws Exception {
		OfferWallManager2.getInstance().start(app);
		waitFor(() -> AppSession.getInstance().hasDeviceId() && AppSession.getInstance().getDeviceSign() != null);
		return OfferwallHandler.device(AppSession.getInstance().getDeviceId());
	}

	@Test
	public void startRegistersTheDevice() throws Exception {
		OfferwallHandler.Device device = startAndRegister();
		assertNotNull(device);
		assertEquals(AdServer.BASE + "/offerwall/page?client=" + device.clientId, AppSession.getInstance().getOfferwallUrl());
		assertEquals("user-" + device.clientId, AppSession.getInstance().getDeviceSign());
		assertEquals(1, AppSession.getInstance().getConfig().activationSwitch);
	}

	@Test
	public void theWallOpensOnceRegisteredShowsThePageAndCloses() throws Exception {
		List<Object> results = new ArrayList<>();
		JOfferWall.open(app, into(results));
		assertNull(shadowOf(app).getNextStartedActivity());
		OfferWallManager2.getInstance().start(app);
		waitFor(() -> results.size() == 1);
		assertEquals("ok", results.get(0));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(OfferWallActivity.class.getName(), intent.getComponent().getClassName());

		OfferWallActivity wall = Robolectric.buildActivity(OfferWallActivity.class, intent).setup().get();
		WebView page = (WebView) shadowOf(wall).getContentView();
		assertEquals(AppSession.getInstance().getOfferwallUrl(), shadowOf(page).getLastLoadedUrl());
		String apps = ((PlatformJsManager) shadowOf(page).getJavascriptInterface("platform")).getDeviceApps();
		assertTrue(apps, apps.contains("\"packageName\":\"com.game.fruit.FruitPuzzles\""));

		OfferWallManager2.getInstance().closeOfferWall(app);
		waitFor(() -> wall.isFinishing());
	}

	@Test
	public void theWallStaysClosedWhenTheDeveloperSwitchedItOff() throws Exception {
		OfferwallHandler.offerWallSwitch = 0;
		try {
			startAndRegister();
			List<Object> results = new ArrayList<>();
			JOfferWall.open(app, into(results));
			assertEquals("error 10003 已在开发者后台关闭积分墙展示。", results.get(0));
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			OfferwallHandler.offerWallSwitch = 1;
		}
	}

	@Test
	public void stopFlushesEventsUnregistersAndKeepsTheTime() throws Exception {
		OfferwallHandler.Device device = startAndRegister();
		network(false);
		EventReporter.getInstance().report(EventFactory.durationEvent(5));
		network(true);
		OfferWallManager2.getInstance().stop(app);
		waitFor(() -> device.events.size() == 1);
		assertEquals(6, device.events.get(0).getAsJsonObject().get("eventType").getAsInt());
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION)));
		assertNotNull(Long.valueOf(LocalPrefs.get(app, "com.renlara.default", "_offerwall_ld")));
	}

	@Test
	public void pointsAreQueriedSpentAndFetchedAfterAnActivation() throws Exception {
		startAndRegister();
		List<Object> points = new ArrayList<>();
		OfferWallManager2.getInstance().setPointListener(into(points));
		AdItem ad = new AdItem();
		ad.adToken = "t1";
		ad.appPackageName = "com.example.ad";
		EventReporter.getInstance().report(EventFactory.activatedEvent(ad));
		waitFor(() -> points.size() == 1);
		assertEquals(10, ((Point) points.get(0)).points.intValue());

		List<Object> results = new ArrayList<>();
		PointRequester.getInstance().requestPoints(4, "道具", into(results));
		PointRequester.getInstance().requestPoints(into(results));
		PointRequester.getInstance().requestPoints(7, "道具", into(results));
		waitFor(() -> results.size() == 3);
		assertEquals(6, ((Point) results.get(0)).points.intValue());
		assertEquals(6, ((Point) results.get(1)).points.intValue());
		assertEquals("error 10601 积分不足", results.get(2));
	}

	@Test
	public void failedEventsAreKeptAndResentOnTheNextStart() throws Exception {
		OfferwallHandler.Device device = startAndRegister();
		AdItem ad = new AdItem();
		ad.adToken = "t2";
		network(false);
		EventReporter.getInstance().report(EventFactory.installOpenEvent(ad));
		waitFor(() -> EventReporter.getInstance().events.size() == 1);
		assertFalse(app.getSharedPreferences("com.renlara.offerwall.r", 0).getAll().isEmpty());
		assertTrue(device.events.isEmpty());

		network(true);
		settle();
		restart();
		assertEquals(device, startAndRegister());
		waitFor(() -> device.events.size() == 1);
		assertEquals("t2", device.events.get(0).getAsJsonObject().get("adToken").getAsString());
		assertTrue(app.getSharedPreferences("com.renlara.offerwall.r", 0).getAll().isEmpty());
	}

	@Test
	public void theAppListIsSentWhenTheServerAsks() throws Exception {
		// an app with a styled label that declares the offerwall's receiver, but no renlara_id
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.withsdk";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		other.applicationInfo.nonLocalizedLabel = Html.fromHtml("<b>积分</b>应用", Html.FROM_HTML_MODE_LEGACY);
		other.receivers = new ActivityInfo[] { new ActivityInfo() };
		other.receivers[0].name = JOfferWallReceiver.class.getName();
		other.receivers[0].packageName = other.packageName;
		shadowOf(app.getPackageManager()).installPackage(other);
		OfferwallHandler.Device device = startAndRegister();
		waitFor(() -> device.apps != null);
		assertTrue(device.apps.toString().contains("\"packageName\":\"com.game.fruit.FruitPuzzles\""));
		assertTrue(device.apps.toString(), device.apps.toString()
				.contains("{\"appName\":\"积分应用\",\"packageName\":\"com.example.withsdk\",\"hasSdk\":1,"));
	}
}
