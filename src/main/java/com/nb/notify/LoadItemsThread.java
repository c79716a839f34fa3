/*
 * Loads the app list off the main thread; on success it stores the list in AppConfig.items and
 * sends message 1 so WallHandler fills the panel.
 */
package com.nb.notify;

import java.util.List;

import com.nb.bl.constants.AppUtils;

class LoadItemsThread extends Thread {
	
	final WallHandler owner;

	LoadItemsThread(WallHandler handler) {
		super();
		this.owner = handler;
	}
	
	@Override
	public void run() {
    	super.run();
    	List items = AppUtils.loadApps(AppConfig.activity, true);
    	if(items != null) {
    		AppConfig.items = items;
    		AppConfig.handler.sendEmptyMessage(1);
    	}
    }
}
