/*
 * Plain ListView subclass with no behavior of its own, used as the app list inside AppListPanel.
 */
package com.nb.bl.overlay;

import android.content.Context;
import android.widget.ListView;

public class AppListView extends ListView {

	public AppListView(Context context) {
		super(context);
	}
}
