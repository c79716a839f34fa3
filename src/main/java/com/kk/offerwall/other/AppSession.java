package com.kk.offerwall.other;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.garnetec.manager.CryptoManager;
import com.kk.j.JOfferWallListener;
import com.kk.j.entity.OfferWallConfig;
import com.kk.j.entity.Point;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * 积分墙会话：上下文、密钥、注册结果与开发者设置
 */
public class AppSession {

	private static final String PREFS = "com.renlara.default";
	private static final String RSA_KEY = "9f76c3939ec008c3ad8598e592241e4c819c2570f1fd39e6b4b4b93152636bfe4b1a9a4f0e22e8f0143297338200e13de9418035d591cc22c921ce60ca699ecd2a1bcc252a2ce45e245be219a93edac0ff8a2b27ba07166e663902ec49c6762a0521eb670084dcb3fc14cd5dc25cb1d7f43d17a3a4ab2a4e1443f3bb99af92cd";
	private static AppSession instance;

	private Context context;
	private String appId;
	private String deviceId;
	private String offerwallUrl;
	private OfferWallConfig config;
	private long serverTimeOffset;
	private boolean openPending;
	private JOfferWallListener<Void> listener;
	private String rsaKey;
	private String secretKey;
	private String secretIv;
	private Point point;

	public static synchronized AppSession getInstance() {
		if (instance == null) {
			instance = new AppSession();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		appId = PackageUtils.getMetaData(context, context.getPackageName(), "renlara_id");
		loadKeys(this.context, RSA_KEY);
	}

	public Context getContext() {
		return context;
	}

	public String getAppId() {
		return appId;
	}

	public synchronized String getDeviceId() {
		return deviceId == null ? "" : deviceId;
	}

	public synchronized boolean hasDeviceId() {
		return !TextUtils.isEmpty(deviceId);
	}

	public synchronized void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setOfferwallUrl(String offerwallUrl) {
		this.offerwallUrl = offerwallUrl;
	}

	public String getOfferwallUrl() {
		return offerwallUrl;
	}

	public void setConfig(OfferWallConfig config) {
		this.config = config;
	}

	public OfferWallConfig getConfig() {
		return config == null ? new OfferWallConfig() : config;
	}

	/** 服务器时间与本地时间之差（秒） */
	public void setServerTimeOffset(long serverTimeOffset) {
		this.serverTimeOffset = serverTimeOffset;
	}

	public long getServerTimeOffset() {
		return serverTimeOffset;
	}

	public void saveDeviceSign(String data) {
		LocalPrefs.put(context, PREFS, "_offerwall_ds", TextUtils.isEmpty(data) ? "" : encrypt(data));
	}

	/** 服务器下发的用户标识（解密后） */
	public String getDeviceSign() {
		return decrypt(LocalPrefs.get(context, PREFS, "_offerwall_ds"));
	}

	public boolean isOpenPending() {
		return openPending;
	}

	public JOfferWallListener<Void> getListener() {
		return listener;
	}

	public void setListener(boolean openPending, JOfferWallListener<Void> listener) {
		this.openPending = openPending;
		this.listener = listener;
	}

	/**
	 * 取本地保存的通信密钥（没有则新建并保存），用服务器RSA公钥加密后随注册发送
	 */
	public synchronized void loadKeys(Context context, String publicKey) {
		rsaKey = publicKey;
		String[] keys = TextUtils.split(String.valueOf(decrypt(LocalPrefs.get(context, PREFS, "_offerwall_ck"))), ";");
		if (keys.length != 3) {
			keys = new String[] { RandomUtil.randomString(24, true), RandomUtil.randomString(8, true),
					String.valueOf(System.currentTimeMillis()) };
			LocalPrefs.put(context, PREFS, "_offerwall_ck", encrypt(TextUtils.join(";", keys)));
		}
		CryptoManager.getInstance().setKey(keys[0], keys[1]);
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
					new RSAPublicKeySpec(new BigInteger(publicKey, 16), BigInteger.valueOf(65537))));
			secretKey = Base64.encodeToString(rsa.doFinal(keys[0].getBytes()), Base64.NO_WRAP);
			secretIv = Base64.encodeToString(rsa.doFinal(keys[1].getBytes()), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getRsaKey() {
		return rsaKey;
	}

	public synchronized String getSecretKey() {
		return secretKey;
	}

	public synchronized String getSecretIv() {
		return secretIv;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	/** 本地密钥保存超过一天则作废，下次启动时重新生成 */
	public void refreshIfExpired(Context context) {
		String[] keys = TextUtils.split(String.valueOf(decrypt(LocalPrefs.get(context, PREFS, "_offerwall_ck"))), ";");
		if (keys.length == 3 && System.currentTimeMillis() - Long.parseLong(keys[2]) > 24 * 3600 * 1000) {
			LocalPrefs.put(context, PREFS, "_offerwall_ck", "");
		}
	}

	private static String encrypt(String data) {
		return Base64.encodeToString(CryptoManager.getInstance().encryptLocal(data.getBytes()), Base64.NO_WRAP);
	}

	private static String decrypt(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		return new String(CryptoManager.getInstance().decryptLocal(Base64.decode(data, Base64.NO_WRAP)));
	}
}
