package com.nb.notify;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The state of each wall item the user acted on (1: opened or download started). */
public class DownloadStatus {
	private static DownloadStatus instance;
	private Map states = new HashMap();

	public static DownloadStatus getInstance() {
		if (instance == null) {
			instance = new DownloadStatus();
		}
		return instance;
	}

	public void setStatus(Context context, int id, int state) {
		states.put(id, state);
	}
}
