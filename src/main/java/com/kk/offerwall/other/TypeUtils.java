package com.kk.offerwall.other;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeUtils {

	/** 回调子类声明的BaseCallback实体类型 */
	public static Type getGenericType(Class<?> clazz) {
		Type type = clazz.getGenericSuperclass();
		while (!(type instanceof ParameterizedType)) {
			clazz = clazz.getSuperclass();
			type = clazz.getGenericSuperclass();
		}
		return ((ParameterizedType) type).getActualTypeArguments()[0];
	}
}
