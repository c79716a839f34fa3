/*
 * Stores a list of objects in a named private SharedPreferences file by reflecting over their
 * declared fields, and rebuilds them the same way. save writes each non-null Long, String,
 * Integer, Boolean or Float field under the key "field:n", with n counting objects from 1. load
 * groups keys by n, creates one instance per group with the no-arg constructor, and sets the
 * matching fields. The loaded list follows HashMap iteration order, not n.
 */
package com.kk.offerwall.other;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SharedPrefsStorage extends DataStorage {

	/**
	 * Reads only the fields declared by the object's own class, including private and static ones
	 * but not inherited ones. It returns null for a null entity, and a field that cannot be read
	 * is logged and left out.
	 */
	public static Map<String, Object> toMap(Object entity) {
		Map<String, Object> result = null;
		if (entity != null) {
			Field[] fields = entity.getClass().getDeclaredFields();
			if (fields != null) {
				result = new HashMap<String, Object>();
				for (Field field : fields) {
					field.setAccessible(true);
					try {
						result.put(field.getName(), field.get(entity));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> load(Context context, String name, Class<T> clazz, Object... extra) {
		List<T> list = new ArrayList<T>();
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		Map<String, ?> values = sp.getAll();
		// keys are stored as "fieldName:n", n numbering the objects, grouped here per object
		Map<String, HashMap<String, Object>> maps = new HashMap<String, HashMap<String, Object>>();
		HashMap<String, Object> map;
		T t = null;
		for (String key : values.keySet()) {
			String[] temps = key.split(":");
			// A key without exactly one colon is ignored, so a field whose name contains ':' would
			// be dropped.
			if (temps != null && temps.length == 2) {
				String fieldName = temps[0];
				String index = temps[1];
				Object value = values.get(key);
				map = maps.get(index);
				if (map == null) {
					map = new HashMap<String, Object>();
					maps.put(index, map);
				}
				map.put(fieldName, value);
			}
		}

		Collection<HashMap<String, Object>> ms = maps.values();
		for (HashMap<String, Object> m : ms) {
			try {
				// Needs an accessible no-arg constructor; on InstantiationException the object is
				// logged and skipped, and on IllegalAccessException it is skipped silently.
				t = clazz.newInstance();
				Set<String> keys = m.keySet();
				for (String key : keys) {
					Object value = m.get(key);
					// a field the class no longer has, or a static final one, is skipped, not the whole object
					try {
						Field field = t.getClass().getDeclaredField(key);
						if (field != null) {
							field.setAccessible(true);
							field.set(t, value);
						}
					} catch (NoSuchFieldException e) {
						// ignore
					} catch (IllegalAccessException e) {
						// ignore
					}
				}
				list.add(t);
			} catch (InstantiationException e) {
				DownloadLog.logErrorMessage(this, e.getMessage());
			} catch (SecurityException e) {
				// ignore
			} catch (IllegalAccessException e) {
				// ignore
			}
		}

		return list;
	}

	@Override
	public boolean save(Context context, String name, List<?> list, Object... extra) {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Clears the whole file first, so the stored set is replaced rather than merged; an empty
		// list leaves the file empty.
		editor.clear();
		Object entity;
		Map<String, Object> map;
		int index = 0;
		for (Object t : list) {
			entity = t;
			// Incremented before use, so the first object gets index 1, and a field "name" of the
			// second object is stored as "name:2".
			index++;
			map = toMap(entity);
			if (map != null) {
				Set<String> keys = map.keySet();
				Object value;
				Class<?> cls;
				for (String key : keys) {
					value = map.get(key);
					// Null fields are not written, so after load they keep whatever value the
					// constructor sets.
					if (value != null) {
						cls = value.getClass();

						key = key + ":" + index;

						// With these final wrapper classes isAssignableFrom matches only the exact
						// type; any other type, such as Double, is logged and not stored.
						if (cls.isAssignableFrom(Long.class)) {
							editor.putLong(key, (Long) value);
						} else if (cls.isAssignableFrom(String.class)) {
							editor.putString(key, (String) value);
						} else if (cls.isAssignableFrom(Integer.class)) {
							editor.putInt(key, (Integer) value);
						} else if (cls.isAssignableFrom(Boolean.class)) {
							editor.putBoolean(key, (Boolean) value);
						} else if (cls.isAssignableFrom(Float.class)) {
							editor.putFloat(key, (Float) value);
						} else {
							DownloadLog.logWarn(this, "无法识别的类型：key=", key, "，class=", value.getClass().getSimpleName());
						}
					}
				}
			}
		}
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();

	}

}
