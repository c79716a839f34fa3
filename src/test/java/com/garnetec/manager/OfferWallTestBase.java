package com.garnetec.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.kk.j.JOfferWallListener;
import com.kk.offerwall.other.AppSession;
import com.kk.offerwall.other.BackgroundWork;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServer;

/** The app's process for each test: a fresh set of SDK singletons, the stand-in server, helpers. */
public abstract class OfferWallTestBase {
	protected Application app;

	@Before
	public void newProcess() throws Exception {
		AdServer.start();
		app = RuntimeEnvironment.getApplication();
		restart();
	}

	/** A test ends once the SDK's worker threads are over and the replies they posted have run: else these would
	 *  reach the next test's (or process's) singletons. */
	@After
	public void settle() throws Exception {
		waitFor(BackgroundWork::isOver);
	}

	/** What a new start of the app's process leaves: no SDK state in memory, the preferences kept. */
	protected static void restart() throws Exception {
		for (Class<?> c : new Class<?>[] { OfferWallManager2.class, OfferWallManager.class, AppSession.class,
				EventReporter.class, InstallTracker.class, InstalledAppManager.class, DownloadManager.class,
				com.kk.offerwall.other.DownloadManager.class, AppListSender.class, NetworkMonitor.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 3000 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	protected void network(boolean connected) {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** A listener that writes what it gets into results: the data, or "error code message". */
	protected static <T> JOfferWallListener<T> into(final List<Object> results) {
		return new JOfferWallListener<T>() {
			public void onSucceed(T data) {
				results.add(data == null ? "ok" : data);
			}

			public void onError(int code, String message) {
				results.add("error " + code + " " + message);
			}
		};
	}
}
