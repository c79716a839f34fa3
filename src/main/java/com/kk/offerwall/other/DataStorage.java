package com.kk.offerwall.other;

import android.content.Context;

import java.util.List;

public abstract class DataStorage {
	public abstract boolean save(Context context, String name, List<?> list, Object... extra);
}
