package com.garnetec.manager;

import android.content.Context;
import android.content.Intent;

import com.kk.j.JOfferWallListener;
import com.kk.j.OfferWallActivity;
import com.kk.j.entity.Point;
import com.kk.offerwall.other.AppSession;
import com.kk.offerwall.other.DownloadLog;
import com.kk.offerwall.other.ImageLoader;
import com.kk.offerwall.other.LocalPrefs;
import com.kk.offerwall.other.PackageUtils;
import com.kk.offerwall.other.ResultCode;

public class OfferWallManager2 {
	private static OfferWallManager2 instance;
	private int state = STATE_INVALID;
	private long startTime;
	private boolean durationSaved;
	
	public static final int STATE_INVALID = 1;
	private static final int STATE_INITED = 2;
	private static final int STATE_STARTED = 3;

	JOfferWallListener<Point> pointListener;
	private JOfferWallListener<Void> listener;

	int versionCode;
	private NetworkListener networkListener = new ConfigRefreshListener(this);
	private EventListener eventListener = new ActivationListener(this);
	
	public static OfferWallManager2 getInstance() {
		if (instance == null) {
			instance = new OfferWallManager2();
		}
		return instance;
	}

	private void loadStoredData(Context context) {
		EventReporter.getInstance().load();
		InstallTracker.getInstance().reload();
	}

	public void start(Context context) {
		DownloadLog.setEnabled(false);
		versionCode = PackageUtils.getVersionCode(context);

		if (state == STATE_INVALID) {
			state = STATE_INITED;
			startTime = System.currentTimeMillis();
			AppSession.getInstance().init(context);
			OfferWallManager.getInstance().register();
			ImageLoader.getInstance().init(context, "renlara.offerwall/cache");
			ImageLoader.getInstance().setEnabled(false);
			loadStoredData(context);
			
			if (durationSaved) {
				durationSaved = false;
				int duration = 0;
				try {
					// duration stored by the previous stop()
					duration = Integer.valueOf(LocalPrefs.get(context,
							"com.renlara.default", "_offerwall_ld"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				EventReporter.getInstance().report(EventFactory.durationEvent(duration));
			}
			
			state = STATE_STARTED;
		}
		
		NetworkMonitor.getInstance().register(context.getApplicationContext());
		NetworkMonitor.getInstance().addListener(networkListener);
		DownloadManager.getInstance().registerListener();
		EventReporter.getInstance().addListener(eventListener);
	}

	public void show(final Context context, JOfferWallListener<Void> listener) {
		if (AppSession.getInstance().hasDeviceId()) {
			if (AppSession.getInstance().getConfig().offerWallSwitch.intValue() == 1) {
				Intent intent = new Intent(context, OfferWallActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);

				if (listener != null) {
					listener.onSucceed(null);
				}
			} else {
				if (listener != null) {
					listener.onError(ResultCode.AD_SWITCH_CLOSE.code, ResultCode
							.describe(ResultCode.AD_SWITCH_CLOSE));
				}
			}
		} else {
			AppSession.getInstance().setListener(true, listener);
		}
	}
	
	public void setListener(JOfferWallListener<Void> listener) {
		this.listener = listener;
	}
	
	public JOfferWallListener<Void> getListener() {
		return listener;
	}

	public void stop(Context context) {
		NetworkMonitor.getInstance().unregister(context);
		
		EventReporter.getInstance().removeListener(eventListener);
		EventReporter.getInstance().flush();
		
		if (versionCode != PackageUtils.getVersionCode(context)) {
			durationSaved = false;
		} else {
			durationSaved = true;
			// keep the time since start(), reported on the next start
			LocalPrefs.put(context, "com.renlara.default",
					"_offerwall_ld",
					String.valueOf(System.currentTimeMillis() - startTime));
			AppSession.getInstance().setListener(false, null);
		}

		AppSession.getInstance().refreshIfExpired(context);
	}

	public void setPointListener(JOfferWallListener<Point> pointListener) {
		this.pointListener = pointListener;
	}
	
	public int getState() {
		return state;
	}
	
	public void closeOfferWall(Context context) {
		context.sendBroadcast(new Intent("com.renlara.offerwall.action.close"));
	}

}
