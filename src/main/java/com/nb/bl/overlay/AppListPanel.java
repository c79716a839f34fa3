/*
 * Builds the side panel that holds the app list. A full-size layout contains a side-anchored
 * container with a side-specific background, followed by a shield image view. Inside the
 * container, a vertical column holds the list, a green divider and a refresh icon. Clicking the
 * refresh icon starts a spin and messages the handler given to the constructor;
 * RepeatAnimationListener restarts the spin while keepRotating stays true. setItems installs a new
 * adapter into the static adapter field and makes the list visible.
 */
package com.nb.bl.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nb.bl.constants.BitmapResources;
import com.nb.bl.constants.DisplayUtils;

import java.util.List;

public class AppListPanel extends LinearLayout {
	private ImageView refreshIcon;
	/**
	 * Checked by RepeatAnimationListener after each spin ends; setting it false lets the current
	 * spin finish and stops further ones.
	 */
	boolean keepRotating = true;
	private RotateAnimation rotateAnim;
	/**
	 * One listener instance is reused for every rotation that startRotation creates.
	 */
	private Animation.AnimationListener animationListener = new RepeatAnimationListener(this);
	
    private ImageView divider;
    private AppListView listView;
    public AdapterView.OnItemClickListener itemClickListener = null;
    /**
     * Static, so each setItems call replaces the adapter that any other code reads from
     * AppListPanel.adapter.
     */
    public static AppListAdapter adapter;
    private List items;
    private Context context;

    public AppListPanel(Context context, int side, Handler refreshHandler) {
            super(context);
            
            
            this.context = context;
            
            LinearLayout.LayoutParams params= null;
            params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            
            setLayoutParams(params);
            
            final LinearLayout containerLayout = new LinearLayout(context);
            // background and margins depend on the side
            params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            // Side 1 anchors left and side 2 anchors right; any other value gets no background and
            // default margins and gravity.
            if(side == 1) {
            	Bitmap leftBg = BitmapResources.getBitmap(context, 3);
                if(leftBg != null) {
                	
                	containerLayout.setBackgroundDrawable(new BitmapDrawable(leftBg));
                }
                // The margin is the screen width minus dip2px(100), leaving the container about
                // 100dp wide. Example: for a 720px-wide screen where dip2px(100) returns 200, the
                // right margin is 520px and the container is 200px wide.
                params.rightMargin = DisplayUtils.getDisplayMetrics(context).widthPixels - DisplayUtils.dip2px(context, 100);
                params.gravity = Gravity.LEFT;
            } else if(side == 2) {
            	Bitmap rightBg = BitmapResources.getBitmap(context, 6);
                if(rightBg != null) {
                	containerLayout.setBackgroundDrawable(new BitmapDrawable(rightBg));
                }
                params.leftMargin = DisplayUtils.getDisplayMetrics(context).widthPixels - DisplayUtils.dip2px(context, 100);
                params.gravity = Gravity.RIGHT;
            }
            addView(containerLayout, params);
            
            // linear layout to hold the list, the divider and the refresh icon
            LinearLayout scrollHolder = new LinearLayout(context);
            scrollHolder.setOrientation(LinearLayout.VERTICAL);
            params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            // The column sits 15dp below the container top and 10dp in from the screen-facing
            // side.
            params.topMargin = DisplayUtils.dip2px(context, 15);
            if(side == 1) {
            	params.rightMargin = DisplayUtils.dip2px(context, 10);
            } else if(side == 2) {
            	params.leftMargin = DisplayUtils.dip2px(context, 10);
            }
            containerLayout.addView(scrollHolder, params);
            
            // setup list 
            this.listView = new AppListView(context);
            
            // The list stays hidden until setItems gives it an adapter.
            listView.setVisibility(View.GONE);
            // With the drawable removed, the 10px divider height acts only as a gap between rows.
            listView.setDivider(null);
            listView.setDividerHeight(10);
            listView.setVerticalScrollBarEnabled(false);
            // A transparent cache color hint keeps ListView from painting a solid color behind
            // rows while scrolling over the panel background.
            listView.setCacheColorHint(Color.TRANSPARENT);
            
            
            DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(context);
            int screenWidth = metrics.widthPixels;
	        int screenHeight = metrics.heightPixels;
	        
	        // The height is converted to dp so that 100dp can be taken off and the result
	        // converted back. Example: 1280px at a 2x density becomes 640dp, so the list gets
	        // dip2px(540), or 1080px.
	        screenWidth = DisplayUtils.px2dip(context, screenWidth);
	        screenHeight = DisplayUtils.px2dip(context, screenHeight);
            
            params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 80), DisplayUtils.dip2px(context, screenHeight - 100));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            scrollHolder.addView(listView, params);
            
            // add divider
            this.divider = new ImageView(context);
            this.divider.setBackgroundColor(Color.GREEN);
            
            params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 90), DisplayUtils.dip2px(context, 1));
            scrollHolder.addView(this.divider, params);
            
            // add the refresh button
            refreshIcon = new ImageView(context);
            try {
            	// If the bitmap fails to load, the stack trace is printed and the icon stays blank
            	// but still takes clicks.
            	refreshIcon.setImageBitmap(BitmapResources.getBitmap(context, 7));
            } catch(Exception e) {
            	e.printStackTrace();
            }
            params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DisplayUtils.dip2px(context, 50));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // A click sends message 0 to refreshHandler when network info is present.
            refreshIcon.setOnClickListener(new IconClickListener(this, context, refreshHandler));
            scrollHolder.addView(refreshIcon, params);
            
            ImageView shieldView = new ImageView(context);
            Bitmap shieldBitmap = BitmapResources.getBitmap(context, 2);
            BitmapDrawable shield = new BitmapDrawable(shieldBitmap);
            shieldView.setBackgroundDrawable(shield);
            
            params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            addView(shieldView, params);
    }
    

	public void startRotation() {
		keepRotating = true;
		// The pivot uses the icon's current size, so before layout (width 0) the spin turns about
		// the top-left corner. Each run makes two full turns in one second.
		rotateAnim = new RotateAnimation(0, (360*2), refreshIcon.getWidth() / 2, refreshIcon.getHeight() / 2);
		rotateAnim.setDuration(1000);
		// The listener starts a new rotation when this one ends, as long as keepRotating is true.
		rotateAnim.setAnimationListener(animationListener);
		refreshIcon.startAnimation(rotateAnim);
	}


    /**
     * Each call builds a new adapter, and that adapter may reload app data if DownloadManager
     * holds no tasks.
     */
    public void setItems(Context context, List list) {
    	items = list;
        AppListPanel.adapter = new AppListAdapter(context, list);
        listView.setAdapter(adapter);
        if(itemClickListener != null) {
        	listView.setOnItemClickListener(itemClickListener);
        }
        listView.setOnItemClickListener(itemClickListener);
        adapter.notifyDataSetChanged(); // refresh display with new list item 
        // The list becomes visible only once an adapter is attached.
        listView.setVisibility(View.VISIBLE);
    }
    
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
    	this.itemClickListener = listener;
    }

	public void setKeepRotating(boolean keep) {
		this.keepRotating = keep;
	}

}
