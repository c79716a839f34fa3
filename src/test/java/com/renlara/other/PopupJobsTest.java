package com.renlara.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kk.c.PopupAdActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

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

	@BeforeClass
	public static void server() throws Exception {
		AdServer.start();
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

	private PopupHandler.Client register() throws Exception {
		PopupAdManager.getInstance().showAd(host, null);
		await(0, () -> AdManager.getInstance().isPlatformKeyChanged());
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

	/** R1: the first showAd starts the SDK, registers it (after the key error answer) and then shows the popup. */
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

	/** R2: the popup shows the fetched ads in turn, pauses while the screen is off and closes on the broadcast. */
	@Test
	public void popupShowsRotatesPausesAndCloses() throws Exception {
		PopupHandler.Client client = register();
		ActivityController<PopupAdActivity> popup = Robolectric
				.buildActivity(PopupAdActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		PopupAdView view = (PopupAdView) ((ViewGroup) popup.get().findViewById(android.R.id.content)).getChildAt(0);
		await(0, () -> view.ads.get(0) != null);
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
		await(0, () -> reported(client, AdEventType.AD_SCREEN_CLOSED));
		assertTrue(reported(client, AdEventType.AD_SCREEN_OPEN) && reported(client, AdEventType.AD_DISPLAY_START)
				&& reported(client, AdEventType.AD_DISPLAY_END));
	}
}
