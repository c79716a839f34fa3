/*
 * Builds one list cell: an icon image stacked above a centered, single-line, size-10 black label
 * that scrolls as a marquee. AppListAdapter fills both child views directly and stores the cell as
 * its own tag for reuse.
 */
package com.nb.bl.overlay;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppItemView extends LinearLayout {
	
	ImageView iconView;
    TextView nameView;
    final AppListAdapter adapter;
    
    public AppItemView(AppListAdapter adapter, Context context) {
    	super(context);
    	this.adapter = adapter;
    	LinearLayout.LayoutParams params;
    	setOrientation(LinearLayout.VERTICAL);
		iconView = new ImageView(context);
		// One params object serves both children, so both are full width and as tall as their
		// content.
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(iconView, params);
		
		nameView = new TextView(context);
		nameView.setTextColor(Color.BLACK);
		nameView.setTextSize(10);
		
	    nameView.setSingleLine(true);
		// Marquee scrolling only runs on a selected or focused TextView, so selecting it here
		// starts the scroll for long names.
		nameView.setSelected(true);
		nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		nameView.setGravity(Gravity.CENTER);
		
		addView(nameView, params);
    }
}
