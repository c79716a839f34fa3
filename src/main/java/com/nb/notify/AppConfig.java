/*
 * Builds and drives a full-screen wall activity that shows an app list panel and a small logo tab,
 * keeping the shared state in static fields. showWall must run first: it records the activity,
 * creates the panel and initializer, loads the items and lays out the views. After that, the click
 * listeners, WallHandler and LoadItemsThread read those statics. If no items load, a handler
 * message starts a background load, and its result is pushed back into the panel. The side value,
 * read from the launching intent, switches the layout and touch handling between mirrored variants
 * 1 and 2.
 */
package com.nb.notify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nb.bl.model.AppInfo;
import com.nb.bl.constants.AppInitializer;
import com.nb.bl.constants.AppUtils;
import com.nb.bl.constants.BitmapResources;
import com.nb.bl.constants.DisplayUtils;
import com.nb.bl.constants.StringConstants;
import com.nb.bl.overlay.AppListPanel;
import com.nb.bl.overlay.FloatWindowManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConfig {
	
	/**
	 * Passed to the download queue when three downloads are already running, and seeded with one
	 * entry the first time it is used.
	 */
	static Map counts;
	static AppListPanel listPanel;
	/**
	 * ItemClickListener indexes this list by tap position, so its order must match the panel's
	 * order.
	 */
	static List items;
	static AppInitializer initializer;
	/**
	 * Set by showWall and read by the listeners, the loader thread and the touch handling.
	 */
	static Activity activity;
	
	/**
	 * Set to true once a list of fewer than 20 items has been padded with the extra packages.
	 */
	public static boolean loaded;
	
	/**
	 * Taken from the intent extra "l", which defaults to 1.
	 */
	private static int side;
	
	public static boolean ready;
	/**
	 * Message 0 starts a background item load; message 1 hands the loaded items to the panel.
	 */
	public static Handler handler;
	
	private static FrameLayout rootLayout;
	
	private static ImageView logoView;
	
	
	
	static {
		counts = new HashMap();
		loaded = false;
		side = 1;
		ready = false;
		handler = new WallHandler();
	}



	public static void startWallService(Activity activity) {
		Intent intent = new Intent(activity, AppUtils.componentOf(activity, OverlayService.class));
	    activity.startService(intent);
	}





	/**
	 * The back key finishes the activity, but false is returned in every case, so the event is
	 * never reported as consumed.
	 */
	public static boolean handleKey(Activity activity, int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			activity.finish();
			break;
		}
		return false;
	}





	/**
	 * Only ACTION_DOWN is handled. With side 1, a touch to the right of the first third of the
	 * screen closes the wall; with side 2, a touch to the left of the last third does. For
	 * example, on a 1080-pixel-wide screen, side 1 closes for x > 360 and side 2 for x < 720.
	 */
	public static boolean handleTouch(Activity activity, MotionEvent event) {
		
		int action = event.getAction();
		int x = (int) event.getX();
		
		
		
		switch(action) {
		 case MotionEvent.ACTION_DOWN:
			 if (side == 1) {
				 int w = DisplayUtils.getDisplayMetrics(AppConfig.activity).widthPixels / 3;
				 if (x > w) {
					 activity.finish();
				 }
			 }
			 else if (side == 2) {
				int w = (DisplayUtils.getDisplayMetrics(AppConfig.activity).widthPixels / 3) * 2;
				if (x < w) {
					 activity.finish();
				}
			 }
			 break;
		}
		return false;
	}





	public static void stopWallService(Activity activity) {
		Intent intent = new Intent(activity, AppUtils.componentOf(activity, OverlayService.class));
	    activity.stopService(intent);
	}





	public static void showWall(Activity activity) {
		// requestWindowFeature has to come before setContentView, which is why it runs first; the
		// overlay service is stopped while the wall is shown.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = new Intent(activity, AppUtils.componentOf(activity, OverlayService.class));
	    activity.stopService(intent);
	    
	    AppUtils.setFullscreen(activity);
	    
	    side = activity.getIntent().getIntExtra("l", 1);
	    
	    rootLayout = new FrameLayout(activity);
	    AppConfig.activity = activity;
	    FrameLayout.LayoutParams panelParams = 
        		new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        
        listPanel = new AppListPanel(activity, side, handler);
    	listPanel.setItemClickListener(new ItemClickListener());
    	initializer = AppInitializer.getInstance(activity);
		initializer.init(activity);
		
		
	    
	    
	    items = AppUtils.loadItems(activity);
	    
	    try {
		    if(items != null) {
		    	// When fewer than 20 items load, the initializer's extra packages are appended as
		    	// entries that carry only a package name; ItemClickListener launches these
		    	// directly.
		    	if (items.size() < 20) {
		    		loaded = true;
		    		for (int i = 0; i < initializer.extraPackages.size(); i++) {
		    			AppInfo item = new AppInfo();
		    			item.packageName = (String) initializer.extraPackages.get(i);
		    			items.add(item);
		    		}
		    	}
		    }
	    }
	    catch (Exception ex) {
	    	ex.printStackTrace();
	    }
        
	    if(items != null) {
	    	listPanel.setItems(activity, items);
	    } else {
	    	// With no items yet, the handler starts LoadItemsThread, which later sends message 1
	    	// to fill the panel.
	    	handler.sendEmptyMessage(0);
	    }
	    
	    rootLayout.addView(listPanel, panelParams);
	    
        FrameLayout.LayoutParams logoAreaParams = 
        		new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        
        logoAreaParams.gravity = (Gravity.LEFT | Gravity.TOP);
        // Side 1 sets the logo column 90 dp from the left; side 2 sets it 130 dp before the right
        // edge.
        if (side == 1) {
        	logoAreaParams.leftMargin = DisplayUtils.dip2px(AppConfig.activity, 90.0f);
        }
	    else if (side == 2) {
	    	int w = DisplayUtils.getDisplayMetrics(activity).widthPixels;
	    	logoAreaParams.leftMargin = w - DisplayUtils.dip2px(AppConfig.activity, 130.0F);
	    }
        
        DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(activity);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        
        int[] position = AppUtils.getWindowPosition(activity);
        int y = position[1];
        
        SharedPreferences sp = activity.getSharedPreferences(StringConstants.prefsName, Context.MODE_PRIVATE);
        
        int savedWidth = sp.getInt(StringConstants.widthKey, -1);
        
        // A stored width that differs from the current one makes the code hide the float window,
        // store the new width and reset the saved y to half the screen height. On the first run
        // (-1), the width is only stored.
        if ((width != savedWidth) && (savedWidth != -1)) {
        	FloatWindowManager.hideFloatWindow();
        	SharedPreferences.Editor editor = sp.edit();
        	editor.putInt(StringConstants.widthKey, width);
        	editor.commit();
        	
        	//y轴值也需要修改
        	y = height / 2;
        	AppUtils.saveWindowPosition(activity, 0, y);
        } else {
        	if (savedWidth == -1) {
        		SharedPreferences.Editor editor = sp.edit();
            	editor.putInt(StringConstants.widthKey, width);
            	editor.commit();
        	}
        
        }
        
        LinearLayout globalLayout = new LinearLayout(activity);
        globalLayout.setOrientation(LinearLayout.VERTICAL);
        
        rootLayout.addView(globalLayout, logoAreaParams);
        AbsoluteLayout aLayout = new AbsoluteLayout(activity);
        globalLayout.addView(aLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        
        logoView = new ImageView(activity);
        if (side == 1) {
        	Bitmap mBitmap = BitmapResources.getBitmap(activity, 2);
        	if (mBitmap != null) {
            	logoView.setBackgroundDrawable(new BitmapDrawable(mBitmap));
            }
        } else if (side == 2) {
        	Bitmap mBitmap = BitmapResources.getBitmap(activity, 4);
        	if (mBitmap != null) {
            	logoView.setBackgroundDrawable(new BitmapDrawable(mBitmap));
            }
        }
        
        logoView.setOnClickListener(new CloseClickListener());
        
        AbsoluteLayout.LayoutParams aParams = null;
        
        if (side == 1) {
        	aParams = new AbsoluteLayout.LayoutParams(DisplayUtils.dip2px(AppConfig.activity, 40.0f), DisplayUtils.dip2px(AppConfig.activity, 80.0f), DisplayUtils.dip2px(AppConfig.activity, 0.0f), y);
        }
        else if (side == 2) {
        	aParams = new AbsoluteLayout.LayoutParams(DisplayUtils.dip2px(AppConfig.activity, 40.0f), DisplayUtils.dip2px(AppConfig.activity, 80.0f), DisplayUtils.dip2px(AppConfig.activity, -1.0f), y);
        }
        // The 40x80 dp tab's top is lifted 50 dp above the saved y; for example, y 960 with 50 dp
        // equal to 100 px gives 860.
        aParams.y = y - DisplayUtils.dip2px(AppConfig.activity, 50.0F);
        aLayout.addView(logoView, aParams);
	    activity.setContentView(rootLayout);
	}





	/**
	 * Only redraws the panel from the adapter's current data; any exception is printed and
	 * ignored.
	 */
	public static void refreshList(Activity activity) {
		if (AppListPanel.adapter != null) {
			try {
				AppListPanel.adapter.notifyDataSetChanged();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	

}
