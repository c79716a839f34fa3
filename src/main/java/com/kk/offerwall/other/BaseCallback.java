/*
 * Base for request callbacks with no-op request, failure and result hooks; subclasses must
 * implement only the three-argument onSuccess.
 */
package com.kk.offerwall.other;

import java.lang.reflect.Type;

/**
 * 业务请求回调基类 泛型用来保存请求实体的类型
 */
public abstract class BaseCallback<T> {

	public final Type entityType;

	public BaseCallback() {
		// Computed from the runtime subclass, not from BaseCallback itself.
		entityType = TypeUtils.getGenericType(this.getClass());
	}

	public void onRequest(Packet msg) {

	}

	public void onFailure(T requestEntity, Response response, ResultCode code) {

	}

	public abstract void onSuccess(T requestEntity, Response response, Object object);

	public Object onSuccess(T requestEntity, Response response) {
		return null;
	}
}
