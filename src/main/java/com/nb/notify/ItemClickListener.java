/*
 * Handles taps on wall items. Link items open a URL, extra packages are launched, and app items
 * are installed from an existing download, downloaded at once, or queued. It reads AppConfig.items
 * and AppConfig.activity, so showWall must have set them first.
 */
package com.nb.notify;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nb.bl.model.AppInfo;
import com.nb.bl.constants.AppInitializer;
import com.nb.bl.constants.AppUtils;
import com.nb.bl.constants.StringConstants;
import com.nb.bl.download.DownloadLauncher;
import com.nb.bl.download.DownloadManager;
import com.nb.bl.download.DownloadThread;
import com.nb.bl.download.DownloadBlockStore;

public class ItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {	
		
		// position indexes AppConfig.items directly, so the panel must show items in that list's
		// order.
		AppInfo item = (AppInfo) AppConfig.items.get(position);
		String url = item.url;
		int itemId = item.id;
		// Type 2 items are links; after the URL opens, status 1 is recorded for the item's id.
		if (item.type == 2) {
			NotifyUtil.openUrl(AppConfig.activity, url);
			DownloadStatus.getInstance().setStatus(AppConfig.activity, item.id, 1);
		}
		else {
			AppConfig.initializer = AppInitializer.getInstance(AppConfig.activity);
		
			if (AppInitializer.extraPackages.contains(item.packageName)) {
				AppUtils.launchApp(item.packageName, AppConfig.activity);
			}
			else {
				// When the readiness check passes, a file already at the type path is installed;
				// otherwise the download starts at once, skipping the three-download limit below.
				if (AppConfig.initializer.isReady(AppInitializer.getFileName(AppInitializer.getFileName(url)), itemId)) {
					if (!AppUtils.fileExists(AppConfig.activity, AppUtils.getTypePath(itemId) +
		        			"/" + AppInitializer.getFileName(url))) {
						DownloadLauncher.startDownload(url, AppConfig.activity, 1, item.packageName, item.id, item.label);
					}
					else {
						try {
							AppUtils.installDownload(item.url, AppConfig.activity, itemId, item);
						}
						catch (Exception ex) {
						}
					}
				} else {
					if (AppUtils.getNetworkInfo(AppConfig.activity) != null) {
		        		// A URL already in taskParams is skipped, so repeated taps start no
		        		// duplicate. Up to three downloads run at a time, and further ones are
		        		// queued.
		        		if (DownloadManager.taskParams.get(item.url) == null) {
		        			DownloadManager.taskParams.put(item.url, new String[] {item.url, item.packageName, item.id + "", item.label});
		        			TextView statusView = (TextView) DownloadThread.progressByUrl.get(item.url);
		        			if (statusView != null) {
		        				statusView.setText(StringConstants.pendingStatusText);
		        			}
			        		if (DownloadManager.runningUrls.size() < 3) {
			        			DownloadLauncher.startDownload(item.url, AppConfig.activity, 1, item.packageName, item.id, item.label);
			        		}
			        		else {
			        			if (AppConfig.counts.size() == 0) {
			        				AppConfig.counts.put(1, 0);
			        			}
			        			DownloadBlockStore.queueDownload(url, item.packageName, AppConfig.counts, item.id, item.label);
			        		}
		        		}
					} else {
						AppUtils.showNetworkError(AppConfig.activity);
					}	
				}
			}
		}
	}


}
