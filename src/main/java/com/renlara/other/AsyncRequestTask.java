package com.renlara.other;

import android.content.Context;

// sends the requests on worker threads and hands each reply to its callback on the main thread
class AsyncRequestTask<X> extends AsyncTaskBase {

	void send(Context context, ApiRequest request, int delayMillis, AsyncCallback<?> callback) {
		if (delayMillis > 0) {
			schedule(delayMillis, null, context, request, callback);
		} else {
			execute(null, context, request, callback);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Object doInBackground(Object... args) {
		Context context = (Context) args[0];
		ApiRequest request = (ApiRequest) args[1];
		AsyncCallback callback = (AsyncCallback) args[2];
		Object[] result = { callback, null, null, null, null };
		try {
			callback.prepareRequest(context, request);
			ApiResponse response = HttpClient.getInstance().post(context, request);
			result[1] = response;
			if (response.code >= 800 && response.code < 1000) {
				throw new ServerException();
			} else if (response.code > 0 && response.code < 100) {
				throw new ApiAuthException();
			}
			result[2] = response.readBody(callback.entityType);
			if (response.error == null) {
				result[3] = callback.doInBackground(result[2], response);
			}
		} catch (Exception e) {
			result[4] = e;
		}
		return result;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onResult(Object res, String key) {
		Object[] result = (Object[]) res;
		AsyncCallback callback = (AsyncCallback) result[0];
		ApiResponse response = (ApiResponse) result[1];
		if (result[4] != null) {
			callback.onException((Exception) result[4]);
		} else if (response.error != null) {
			callback.onError(result[2], response, response.error);
		} else {
			callback.onSuccess(result[2], response, result[3]);
		}
	}
}
