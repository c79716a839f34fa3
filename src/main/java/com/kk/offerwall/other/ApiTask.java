package com.kk.offerwall.other;

import android.content.Context;

import com.garnetec.manager.CryptoManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 把数据包发给积分墙服务器（地址取自manifest的meta-data renlara_offerwall_url），
 * 解码应答并在主线程上交给回调；请求在一个工作线程上依次发送
 */
public class ApiTask extends TaskRunner {

	private static ApiTask instance;

	private ApiTask() {
		super(1);
	}

	public static synchronized <T> void execute(Packet packet, BaseCallback<T> callback) {
		if (instance == null) {
			instance = new ApiTask();
		}
		instance.runTask(null, packet, callback);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Object doInBackground(Object... params) {
		Packet packet = (Packet) params[0];
		BaseCallback callback = (BaseCallback) params[1];
		Context context = AppSession.getInstance().getContext();
		Response response = new Response(ResultCode.NET_ERROR.code);
		Object entity = null;
		if (NetworkUtil.isNetworkAvailable(context)) {
			try {
				callback.onRequest(packet);
				packet.refreshDeviceId();
				HttpURLConnection connection = (HttpURLConnection) new URL(PackageUtils.getMetaData(context,
						context.getPackageName(), "renlara_offerwall_url")).openConnection();
				connection.setDoOutput(true);
				connection.getOutputStream().write(packet.toBytes());
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				ImageLoader.copy(connection.getInputStream(), reply);
				String json = decode(reply.toByteArray());
				response = JsonUtils.fromJson(json, Response.class);
				entity = JsonUtils.fromJson(json, callback.entityType);
			} catch (Exception e) {
				DownloadLog.logError(this, e);
				response = new Response(ResultCode.SERVER_CONNECTION_ERROR.code);
			}
		}
		return new Object[] { callback, entity, response, callback.onSuccess(entity, response) };
	}

	/** 应答与请求同格式：包头之后是按包头编码方式编码的JSON */
	private static String decode(byte[] reply) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(reply));
		in.skipBytes(12);
		byte encoding = in.readByte();
		int length = in.readInt();
		byte[] body = Arrays.copyOfRange(reply, reply.length - length, reply.length);
		return new String(CryptoManager.getInstance().decodePayload(encoding, body), "UTF-8");
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onResult(Object result, String key) {
		Object[] r = (Object[]) result;
		BaseCallback callback = (BaseCallback) r[0];
		Response response = (Response) r[2];
		if (response.getResultCode() == ResultCode.SUCCESS) {
			callback.onSuccess(r[1], response, r[3]);
		} else {
			callback.onFailure(r[1], response, response.getResultCode());
		}
	}
}
