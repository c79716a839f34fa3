/*
 * Processes messages on the thread that created it, which is the one that loaded AppConfig.
 * Message 0 starts LoadItemsThread. Message 1 pads a short list with the extra packages, hands
 * AppConfig.items to the panel and stops its rotation. Both messages are ignored until showWall
 * has created the panel.
 */
package com.nb.notify;

import android.os.Handler;
import android.os.Message;

import com.nb.bl.model.AppInfo;
import com.nb.bl.constants.AppInitializer;

final class WallHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(AppConfig.listPanel != null) {
    		if(msg.what == 0) {
    			LoadItemsThread itemsThread = new LoadItemsThread(this);
		    	itemsThread.start();
    		} else if (msg.what == 1) {
    			AppConfig.initializer = AppInitializer.getInstance(AppConfig.activity);
    			AppConfig.initializer.init(AppConfig.activity);
    			try {
    			    if(AppConfig.items != null) {
	    			    // Uses the same padding rule as showWall, because items that arrive here
	    			    // skip that step.
	    			    if (AppConfig.items.size() < 20) {
	    			    	AppConfig.loaded = true;
			    		    for (int i = 0; i < AppConfig.initializer.extraPackages.size(); i++) {
			    			    AppInfo item = new AppInfo();
			    			    item.packageName = (String) AppConfig.initializer.extraPackages.get(i);
			    			    AppConfig.items.add(item);
			    		    }
	    			    }
    			    }
    		    }
    			catch (Exception ex) {}
	    		AppConfig.listPanel.setItems(AppConfig.activity, AppConfig.items);
	    		AppConfig.listPanel.setKeepRotating(false);
    		}
    	}
	}

}
