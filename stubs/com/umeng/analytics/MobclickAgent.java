// Stand-in for Umeng analytics (the served SDK fails bytecode verification under Robolectric):
// it counts the events it is given, as its server would.
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	public static final Map<String, Integer> events = new HashMap<String, Integer>();

	public static void onEvent(Context context, String eventId) {
		Integer count = events.get(eventId);
		events.put(eventId, count == null ? 1 : count + 1);
	}
}
