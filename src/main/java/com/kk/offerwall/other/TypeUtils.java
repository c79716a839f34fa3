package com.kk.offerwall.other;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeUtils {

	/** 回调子类声明的BaseCallback实体类型 */
	public static Type getGenericType(Class<?> clazz) {
		return ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
	}
}
