package com.renlara.other;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpClient {

	private static HttpClient instance;

	private String baseUrl;
	private Class<?> responseType;

	static synchronized HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	void registerTypes(Class<?> requestType, Class<?> responseType) {
		this.responseType = responseType;
	}

	// posts the packet to the server (the manifest's renlara_popup_url, else the base url) and reads the reply
	ApiResponse post(Context context, ApiRequest request) throws Exception {
		String url = DeviceUtil.getMetaData(context, context.getPackageName(), "renlara_popup_url");
		HttpURLConnection connection = (HttpURLConnection) new URL(url != null ? url : baseUrl).openConnection();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try {
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(request.toBytes());
			out.close();
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				reply.write(buffer, 0, n);
			}
			in.close();
		} finally {
			connection.disconnect();
		}
		ApiResponse response = (ApiResponse) responseType.newInstance();
		response.parse(reply.toByteArray());
		return response;
	}
}
