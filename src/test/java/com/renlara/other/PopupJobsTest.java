package com.renlara.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.kk.c.PopupAdActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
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
}
