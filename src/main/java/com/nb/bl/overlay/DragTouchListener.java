/*
 * Handles touches on the floating icon, keeping all touch state on the shared FloatWindowManager.
 * A press records its start position and time. Moves inside the vertical edge margins either open
 * the menu after a still long press or drag the window vertically. Release saves the last Y
 * position. Dragging is switched on and off by runnables posted 100 ms after down and up.
 * Returning false lets the view's own handling still deliver the click to ActionClickListener.
 */
package com.nb.bl.overlay;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.nb.bl.constants.AppUtils;
import com.nb.bl.constants.DisplayUtils;

class DragTouchListener implements View.OnTouchListener {
	final FloatWindowManager manager;
	DisplayMetrics metrics;
	int screenHeight;
	
	DragTouchListener(FloatWindowManager manager) {
		this.manager = manager;
		metrics = DisplayUtils.getDisplayMetrics(FloatWindowManager.appContext);
		// The height is read once at construction and is not updated if the screen later changes
		// size.
		screenHeight = metrics.heightPixels;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // edgeMargin is in dp (65 by default) and is converted with dip2px at each comparison.
        final int edgeMargin = manager.edgeMargin;
        
        final int touchYPosition = (int)event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	manager.downX = event.getRawX();
                manager.downY = event.getRawY();
                manager.moveDistance = 0;
                manager.pressY = event.getY();
                manager.moveY = 0; // no move in this press yet: nothing to save on release
                manager.pressStartTime = System.currentTimeMillis();
                // Dragging turns on only 100 ms after the press, so moves in that window do not
                // move the window.
                new Handler().postDelayed(new EnableDragRunnable(this), 100);
                break;  
            case MotionEvent.ACTION_UP:
            	// Clearing the start time also stops a long-press check from firing after release.
            	manager.pressStartTime = 0;
            	// The position is saved only when dragging was enabled and the last move Y lies
            	// inside the margins. Example: a 1280px screen with a 130px margin saves any Y
            	// from 130 to 1150. A press with no move leaves moveY at 0, which is below the
            	// margin, so nothing is saved.
            	if(manager.dragEnabled && manager.moveY <= (screenHeight - DisplayUtils.dip2px(FloatWindowManager.appContext, edgeMargin)) && (manager.moveY >= DisplayUtils.dip2px(FloatWindowManager.appContext, edgeMargin))) {
            		AppUtils.saveWindowPosition(FloatWindowManager.appContext, 0, (int)manager.moveY);
            	}
            	new Handler().postDelayed(new DisableDragRunnable(this), 100);
                
                
                break;  
            case MotionEvent.ACTION_MOVE:
                // Only moves whose raw Y lies inside the top and bottom margins are handled; any
                // other move is ignored.
                if(touchYPosition <= (screenHeight - DisplayUtils.dip2px(FloatWindowManager.appContext, edgeMargin)) && (touchYPosition >= DisplayUtils.dip2px(FloatWindowManager.appContext, edgeMargin))) {
	            	
                	if(Math.abs(event.getY() - manager.pressY) > manager.moveDistance) { // track the movement
                		manager.moveDistance = Math.abs(event.getY() - manager.pressY);
                	}
                	// show the menu
                	if(manager.pressStartTime != 0 && System.currentTimeMillis() - manager.pressStartTime > manager.longPressDelay && manager.moveDistance < 10) {
                		manager.showMenu();
                		manager.pressStartTime = 0; // once per press
                	}
                    manager.moveX = event.getRawX();  
                    manager.moveY = event.getRawY();
                    int deltaX = (int)(manager.moveX - manager.downX);  
                    int deltaY = (int)(manager.moveY - manager.downY);  
                    
                    if(manager.dragEnabled) {
                    	// The window is centered vertically, so y is an offset from screen center.
                    	// Example: raw Y 900 on a 1280px screen gives y = 260, matching the
                    	// coords[1] - screenHeight / 2 used in setupWindow.
                    	int calculatedHeight = (int) (manager.moveY - (screenHeight / 2 ));
                    	manager.windowParams.y = calculatedHeight;
	                    // The layout only updates once the total vertical move since the press
	                    // exceeds 10px, so small jitters do not move the window.
	                    if( FloatWindowManager.floatLayout != null && Math.abs(deltaY) > 10) {
	                    	try {
	        	                FloatWindowManager.windowManager.updateViewLayout( FloatWindowManager.floatLayout, manager.windowParams);
	        	            } catch(Exception e) {
	        					e.printStackTrace();
	        				}
	                    }
                      
                    }
                }
                break;  
        }
        return false;  
    }
	 
}
