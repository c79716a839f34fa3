package com.renlara.other;

import android.content.Context;

import java.lang.reflect.ParameterizedType;

abstract class AsyncCallback<T> {

	// the entity type the reply body is read into
	final Class<?> entityType = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

	public void prepareRequest(Context context, ApiRequest request) {
	}

	public Object doInBackground(T result, ApiResponse response) {
		return null;
	}

	public abstract void onSuccess(T result, ApiResponse response, Object backgroundResult);

	public void onError(T result, ApiResponse response, RequestError error) {
	}

	public void onException(Exception exception) {
	}
}
