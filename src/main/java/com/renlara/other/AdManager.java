package com.renlara.other;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Base64;

import com.kk.c.CPopupAdListener;
import com.kk.offerwall.other.DownloadManager;
import com.kk.offerwall.other.JsonUtils;
import com.kk.offerwall.other.TaskScheduler;

import java.util.ArrayList;

public final class AdManager {

	private static String defaultKey = "7C3Fm84UnMDQ57UN51MLJf5NOQ8nTyBp";
	private static AdManager instance;
	private String packageName;
	private String adId;
	private String publicKey;
	private String platformKey;
	private ConfigReceiver configReceiver;
	private AdSettings adSettings;
	private boolean popupEnabled;
	private CPopupAdListener popupListener;
	private long serverTimeOffset;
	private PopupConfig popupConfig;

	private ArrayList<KeyPairEntry> keyPairs;

	// 1: not started, 2: initializing, 3: initialized
	private volatile int initState = 1;

	private long startTime;

	private boolean firstLaunch = true;

	int networkType;

	private AdManager() {
	}

	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	private void saveConfig(Context context, InitRequest config) {
		try {
			String json = JsonUtils.toJson(config);
			String encrypted = CryptoManager.getInstance().encryptWithBuiltInKey(json);
			DeviceUtil.putPref(context, "com.renlara.default", "_ck", encrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private InitRequest loadConfig(Context context) {
		try {
			String encrypted = DeviceUtil.getPref(context, "com.renlara.default", "_ck");
			if (!TextUtils.isEmpty(encrypted)) {
				String json = CryptoManager.getInstance().decryptWithBuiltInKey(encrypted);
				return JsonUtils.fromJson(json, InitRequest.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void initSdk(Context context) {
		BaseManager.handler = new AsyncRequestTask<>();
		HttpClient.getInstance().setBaseUrl("https://mydev.adnetwork.example/phone/index.php");
		HttpClient.getInstance().registerTypes(ApiRequest.class, ApiResponse.class);

		ImageLoader.getInstance().init(context, "renlara/cache");
		ImageLoader.getInstance().setEnabled(false);

		DownloadManager downloadService = DownloadManager.getInstance();
		downloadService.setMinInterval(500);
		downloadService.setShowNotification(false);
		downloadService.setDownloadSubDir("download/"
				+ context.getPackageName());
	}

	private void startTracking(Context context) {
		ReportQueue.getInstance().register(context);
		AppDownloadManager.getInstance().register(context);
		registerConfigReceiver(context);
	}

	private void stopTracking(Context context) {
		ReportQueue.getInstance().unregister(context);
		AppDownloadManager.getInstance().unregister(context);
		unregisterConfigReceiver(context);
	}

	private void syncServer(Context context) {
		ServerSync.getInstance().sendRegistration(context);
	}

	private void initIdentity(Context context) {
		if (TextUtils.isEmpty(adId)) {
			adId = DeviceUtil.getMetaData(context, context.getPackageName(),
					"renlara_id");
		}
		packageName = context.getPackageName();
		updateKeys(context,
				"BC8F90EE5F74B18DAFB1DB14B017F56E2D322312B94D7FA1E9ED51FADA13F4820EB9BDC04A0848722025C49D0B6ABC935E200EE937261203E36805C6CA8EADB3");
	}

	private void startReports(Context context) {
		ReportQueue.getInstance().loadReports(context);
		InstallTracker.getInstance().reload(context);
	}

	private void reportLaunchDuration(Context context) {
		String duration = DeviceUtil.getPref(context,
				"com.renlara.default", "_popup_ld");
		AdEvent event = new AdEvent(AdEventType.APP_LAUNCH_DURATION.value);
		if (duration != null) {
			try {
				int duration_calc = Integer.parseInt(duration);
				event.putParam("duration", duration_calc > 0 ? duration_calc
						: 0);
			} catch (Exception e) {
				event.putParam("duration", 0);
			}
		}
		AdEventReporter.report(context, event, 0);
	}

	private synchronized void registerConfigReceiver(Context context) {
		if (configReceiver == null) {
			configReceiver = new ConfigReceiver(this);
		}
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
			context.registerReceiver(configReceiver, filter);
		} catch (Exception e) {

		}
	}

	private synchronized void unregisterConfigReceiver(Context context) {
		try {
			if (configReceiver != null) {
				context.unregisterReceiver(configReceiver);
				configReceiver = null;
			}
		} catch (Exception e) {

		}
	}

	public void setServerTimeOffset(long serverTimeOffset) {
		this.serverTimeOffset = serverTimeOffset;
	}

	synchronized void onAppForeground(final Context context) {
		stopTracking(context.getApplicationContext());
		ImageLoader.getInstance().clear();
		if (this.networkType != DeviceUtil.getNetworkType(context)) {

			firstLaunch = false;
		} else {
			firstLaunch = true;
			long endTime = System.currentTimeMillis();

			DeviceUtil.putPref(context, "com.renlara.default",
					"_popup_ld", endTime - startTime
							+ "");
			setPopupListener(false, null);
		}

		ReportQueue.getInstance().sendPendingReports(context);

		ApkInstaller.getInstance().install(context,
				InstallTracker.getInstance().getLatestInstall());

		refreshConfigIfStale(context);
	}

	protected synchronized void updateKeys(Context context, String publicKey) {

		if (keyPairs == null) {
			keyPairs = new ArrayList<KeyPairEntry>();
		} else {
			keyPairs.clear();
		}

		String local_key = null;
		String local_secret = null;

		this.publicKey = publicKey;

		InitRequest cfg = loadConfig(context);
		boolean key_valid = true;
		if (cfg == null || cfg.keyPairs == null
				|| cfg.keyPairs.size() <= 0) {
			key_valid = false;
		}

		if (key_valid) {
			KeyPairEntry entry = cfg.keyPairs.get(0);
			local_key = entry.key;
			local_secret = entry.secret;
		} else {
			local_key = DeviceUtil.randomString(24, false);
			local_secret = DeviceUtil.randomString(8, false);

			cfg = new InitRequest();
			cfg.keyPairs = new ArrayList<KeyPairEntry>();
			cfg.keyPairs.add(new KeyPairEntry(local_key, local_secret));
			cfg.timestamp = System.currentTimeMillis();
			saveConfig(context, cfg);
		}
		CryptoManager.getInstance().initKeys(local_key.getBytes(),
				local_secret.getBytes());

		try {
			// "10001" is the RSA public exponent in hex
			byte[] encrypted_key = RsaEncryptor.encrypt(local_key.getBytes(),
					publicKey, "10001");
			byte[] encrypted_secret = RsaEncryptor.encrypt(local_secret.getBytes(),
					publicKey, "10001");

			String encrypted_string_key = new String(
					Base64.encode(encrypted_key, Base64.NO_WRAP));
			String secret_string_key = new String(Base64.encode(encrypted_secret,
					Base64.NO_WRAP));

			keyPairs.add(new KeyPairEntry(encrypted_string_key,
					secret_string_key));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAdSettings(AdSettings adSettings) {
		this.adSettings = adSettings;
	}

	public void setAdId(String id) {
		this.adId = id;
	}

	public void recordTask(String taskId, boolean shown) {
		if (!TextUtils.isEmpty(taskId)) {
			if (popupConfig == null) {
				popupConfig = new PopupConfig();
				popupConfig.packages = new ArrayList<String>();
				popupConfig.pending = new ArrayList<String>();
			}
			if (shown
					&& !popupConfig.packages
					.contains(taskId)) {
				popupConfig.packages.add(taskId);
				popupConfig.pending.remove(taskId);
			} else if (!popupConfig.packages
					.contains(taskId)
					&& !popupConfig.pending.contains(taskId)) {
				popupConfig.pending.add(taskId);
			}
		}
	}

	public void setPopupListener(boolean popupEnabled,
								 CPopupAdListener popupListener) {
		this.popupEnabled = popupEnabled;
		this.popupListener = popupListener;
	}

	synchronized void initialize(Context context) {
		startTracking(context.getApplicationContext());
		Logger.setKey(DeviceUtil.getDeviceKey());

		defaultKey = DeviceUtil.randomString(32, true);

		networkType = DeviceUtil.getNetworkType(context);

		if (initState == 1) {
			initState = 2;

			startTime = System.currentTimeMillis();

			initSdk(context);
			TaskScheduler.getInstance().schedule("doInit", new InitTask(this, context));
		}
		if (firstLaunch) {
			firstLaunch = false;

			reportLaunchDuration(context);
		}
	}

	void savePopupData(Context context, String data) {
		if (!TextUtils.isEmpty(data)) {
			data = CryptoManager.getInstance().encrypt(data);
			DeviceUtil.putPref(context, "com.renlara.default", "_popup_ds",
					data);
		} else {
			DeviceUtil.putPref(context, "com.renlara.default", "_popup_ds",
					"");
		}
	}

	synchronized void setPlatformKey(String key) {
		this.platformKey = key;
	}

	public synchronized boolean isInitialized() {
		return initState != 1;
	}

	public synchronized String getPublicKey() {
		return this.publicKey;
	}

	protected synchronized void finishInit(Context context) {
		if (3 != initState) {
			initState = 3;

			initIdentity(context);
			syncServer(context);
			startReports(context);
		}
	}

	public synchronized String getPlatformKey() {
		if (TextUtils.isEmpty(platformKey)) {
			return defaultKey;
		} else {
			return platformKey;
		}
	}

	// Drops the stored key pair once it is older than a day
	public void refreshConfigIfStale(Context context) {
		InitRequest cfg = loadConfig(context);
		if (cfg != null && cfg.timestamp != null) {
			if (System.currentTimeMillis() - cfg.timestamp > 24 * 3600 * 1000) {
				saveConfig(context, new InitRequest());
			}
		}
	}

	String loadPopupData(Context context) {
		String data = DeviceUtil.getPref(context, "com.renlara.default", "_popup_ds");
		if (!TextUtils.isEmpty(data)) {
			data = CryptoManager.getInstance().decrypt(data);
		}
		return data;
	}

	synchronized void resetPlatformKey() {
		platformKey = defaultKey;
	}

	synchronized boolean isKeyChanged() {
		return !defaultKey.equals(getPlatformKey());
	}

	String getAdId() {
		return adId;
	}

	ArrayList<KeyPairEntry> getKeyPairs() {
		return keyPairs;
	}

	String getPackageName() {
		return packageName;
	}

	PopupConfig getPopupConfig() {
		return popupConfig;
	}

	public AdSettings getAdSettings() {
		return adSettings == null ? new AdSettings() : adSettings;
	}

	public long getServerTimeOffset() {
		return serverTimeOffset;
	}

	public boolean isPopupEnabled() {
		return popupEnabled;
	}

	public CPopupAdListener getPopupListener() {
		return popupListener;
	}

	public boolean isRegistered() {
		return !defaultKey.equals(getPlatformKey());
	}
}
