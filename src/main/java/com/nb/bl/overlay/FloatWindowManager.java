package com.nb.bl.overlay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.nb.notify.NotificationFloatManager;
import com.nb.bl.constants.AppUtils;
import com.nb.bl.constants.DisplayUtils;
import com.nb.bl.constants.StringConstants;

import java.util.List;

/** manages the floating window overlay, decoding bitmaps, performing touch listener actions
 *  and displaying the overlay
 *
 */
public class FloatWindowManager {
	/**
	 * The static fields are overwritten by each new instance, so the last manager built is the one
	 * they point to.
	 */
	public FloatWindowManager(Context context, List appList, int where) {
		FloatWindowManager.appContext = context.getApplicationContext();
		FloatWindowManager.appList = appList;
		side = where;
		preloadResources(context);
		setupWindow(context, where);
	}
	
	static Context appContext;   
	private AbsoluteLayout.LayoutParams iconLayoutParams;
    static WindowManager windowManager;   
    WindowManager.LayoutParams windowParams;
      
    static AbsoluteLayout floatLayout;      
    private PulseIconView floatIcon;   

    ConfirmPanel menuPanel;
    float downX, downY, moveX, moveY; 
    /**
     * In dp; drags and saved positions stay this far from the top and bottom edges.
     */
    int edgeMargin = 65;
    boolean autoHide = true; // whether hideWindow may hide the floating layout
    /**
     * Set 100 ms after a press and cleared 100 ms after release.
     */
    boolean dragEnabled = false;
    
    private ActionClickListener clickHandler = null;
    int longPressDelay = 1000; // in milliseconds, how long before listeners translate a touch into a long one
    long pressStartTime = 0; // tracks the press start time for the first touch of the float icon
    
    float moveDistance = 0f; // tracks how far the touch point moves from the initial press
    float pressY = 0f; // initial vertical position, used to measure move distance
    static public List appList;
    int side;
    
    static private boolean shown = false; // set by showWindow and hideWindow
    public static boolean visible = false;
    
    
    /** Forces the floating window to close.
     * 
     */
    public static void hideFloatWindow() {
    	try {
			// Swaps the overlay for a notification built from the AppUtils title and content.
			// Errors, such as the layout not being attached, are ignored.
			if(windowManager != null && floatLayout != null) {
				windowManager.removeView(floatLayout);
				NotificationFloatManager.getInstance(appContext).show(AppUtils.getNotifyTitle(appContext), AppUtils.getNotifyContent(appContext));
			}
		} catch (Exception e) {}
    }
    
    private void preloadResources(Context context) {
    	// Runs ContextInitTask on a new thread so init does not delay building the window.
    	new Thread(new ContextInitTask(this, context)).start(); // initialize in the background
    }

	/** Initializes or fetches all resources needed for handling window. May start up in the
	 * background or need the context at times.
	 */
    final void setupWindow(Context context, int where) {
    	windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	clickHandler = new ActionClickListener(this);
    	// calculate window params
    	windowParams = new WindowManager.LayoutParams();      
	    // Overlay window that is not focusable and not touch-modal, so touches outside it reach
	    // the apps below.
	    windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
	    windowParams.format = PixelFormat.RGBA_8888;          
	    windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
	    
	    DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(context);
    	int screenHeight = metrics.heightPixels;
    	int screenWidth = metrics.widthPixels;
		
	    // lastly, get the actual coordinates
	    
        int[] coords = AppUtils.getWindowPosition(context); // get window position
        
        SharedPreferences sharedPref = context.getSharedPreferences(StringConstants.prefsName, Context.MODE_PRIVATE);
        // -666 means no position is saved yet; in that case the default from getWindowPosition is
        // stored.
        int icon_y_position = sharedPref.getInt(StringConstants.positionKey, -666);
        if(icon_y_position == -666) {
        	AppUtils.saveWindowPosition(context, 0, coords[1]);
        }
	    
	    windowParams.x = coords[0];      
	    // y is relative to the screen center. A saved 1200 on a 1920 px screen gives 240.
	    windowParams.y = coords[1] - screenHeight / 2;      
	      
	    // Any side other than 1 or 2 keeps the default gravity.
	    if(where == 1) {
	    	windowParams.gravity = Gravity.LEFT;
	    } else if(where == 2) {
	    	windowParams.gravity = Gravity.RIGHT;
	    }
	    windowParams.width = DisplayUtils.dip2px(context, 40);
	    windowParams.height = DisplayUtils.dip2px(context, 80); 
	    
	    // setup the icon
	    floatIcon = new PulseIconView(context, where);      
	      
	    floatIcon.setOnTouchListener(new DragTouchListener(this));
	    floatIcon.setOnClickListener(clickHandler);      
	    floatIcon.setTag(ActionClickListener.TAG_OPEN_WALL);
	      
	    // assemble
	    floatLayout = new AbsoluteLayout(context);      
	    iconLayoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, DisplayUtils.dip2px(context, 80), 0, 0);      
	    floatLayout.addView(floatIcon, iconLayoutParams);      
	       
    }
    
    /** Adds the floating layout to the window manager if the icon was created.
     */
	public void showWindow() {
		if(this.floatIcon != null) {
			floatLayout.setVisibility(View.VISIBLE); // hideWindow may have left it added but gone
			// Adds the layout only if it is not already attached; WindowManager rejects a view
			// that is added twice.
			if(floatLayout.getParent() == null) {
				windowManager.addView(floatLayout, windowParams);      
			}
		}
		// Set even when no icon exists.
		shown = true;
	}
	
	public void hideWindow() {
		// When autoHide is false, the icon stays visible.
		if(autoHide && this.floatIcon != null) {
			floatLayout.setVisibility(View.GONE);
		}
		shown = false;
	}
	
	/**
	 * Swaps the icon for a centered 200x200dp confirm panel. windowParams is changed in place, so
	 * setupWindow must rebuild it before the icon is shown again.
	 */
	public void showMenu() {
		windowManager.removeView(floatLayout);
		windowParams.x = 0;
	    windowParams.y = 0;
	    windowParams.width = DisplayUtils.dip2px(appContext, 200);
	    windowParams.height = DisplayUtils.dip2px(appContext, 200); 
	    windowParams.gravity = Gravity.CENTER;
	    menuPanel = new ConfirmPanel(appContext);
	    menuPanel.setClickListener(clickHandler);
		windowManager.addView(menuPanel, windowParams);
	}
}
