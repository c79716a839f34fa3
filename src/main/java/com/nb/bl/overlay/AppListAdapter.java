/*
 * Supplies AppItemView cells for a list of AppInfo entries. Each cell's icon comes from a cached
 * file on external storage if one exists, otherwise the system default icon is shown while a
 * one-time background download is started. Downloads report back through refreshHandler, which
 * marks URLs loaded and redraws the list. The label shows the pending text while
 * DownloadBlockStore reports the item's url pending, otherwise the title or the name. When
 * AppConfig.loaded is set, the installed package's own label and icon replace both.
 */
package com.nb.bl.overlay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nb.notify.AppConfig;
import com.nb.bl.constants.AppUtils;
import com.nb.bl.constants.DisplayUtils;
import com.nb.bl.constants.FileImageUtils;
import com.nb.bl.constants.StringConstants;
import com.nb.bl.download.DownloadManager;
import com.nb.bl.download.DownloadThread;
import com.nb.bl.download.DownloadBlockStore;
import com.nb.bl.model.AppInfo;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

public class AppListAdapter extends BaseAdapter {
	/**
	 * Static, so an icon URL put here is not requested again by this code, even after
	 * AppListPanel.setItems builds a new adapter.
	 */
	public static Hashtable requestedUrls = new Hashtable();
	 private List items;

	    private Context context;
	    private AppItemView holder;
	    /**
	     * Filled by AdapterRefreshHandler with URLs that downloads have reported back.
	     */
	    public Hashtable loadedUrls = new Hashtable();

	 
	    public AppListAdapter(Context context, List items) {       
	        this.context = context;
	        this.items = items;
			// Reloads app data through AppUtils when DownloadManager has no task parameters yet.
			if(DownloadManager.taskParams.size() == 0) {
				AppUtils.reloadData(context, true);
			}
	    }
	    Handler refreshHandler = new AdapterRefreshHandler(this);
	 
	    @Override
	    public int getCount() {
	        return items.size();
	    }
	 
	    @Override
	    public Object getItem(int position) {       
	        return items.get(position);
	    }
	 
	    @Override
	    public long getItemId(int position) {       
	        return position;
	    }
	 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	 AppInfo info = (AppInfo) items.get(position);    
	            if (convertView == null) {
	                // The new cell is set as its own tag so that a recycled convertView can later
	                // be cast back to AppItemView.
	                holder = new AppItemView(this, context);
	                holder.setTag(holder);
	            } else {
	                holder = (AppItemView) convertView.getTag();
	            }
	    	    // Registers this cell's label under the item's url. Cells are recycled, so an
	    	    // earlier url may still map to the same view.
	    	    DownloadThread.progressByUrl.put(info.url, holder.nameView);
	    	    Drawable iconImage = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// The path is the external storage directory, then "/", rootDir, the appId, "/",
				// iconDir and iconFile, joined in that order.
				String targetFile = Environment.getExternalStorageDirectory() + "/" + StringConstants.rootDir + info.appId + "/" + StringConstants.iconDir + StringConstants.iconFile;
				if(new File(targetFile).exists()) {
					iconImage = FileImageUtils.loadDrawable(context, targetFile);
				} else {
					// A download is only attempted when AppUtils reports network info; otherwise
					// the default icon stays.
					if(AppUtils.getNetworkInfo(context) != null) {
						String url = info.iconUrl;
						if(url != null) {
							if(!requestedUrls.containsKey(info.iconUrl)) {
								requestedUrls.put(info.iconUrl, 1);
								if(!loadedUrls.containsKey(url)) { // only need to fetch the images that have not already been loaded into the display
									new DownloadManager().downloadFile(info.iconUrl, info.appId, this.refreshHandler);
								}
							}
						}
					}
				}
			}

	    
		    holder.iconView.setImageDrawable(iconImage);
			// The pending text takes priority over both title and name.
			if(DownloadBlockStore.isPending(info.url)) {
				holder.nameView.setText(StringConstants.pendingText);
			} else {
				// A null or empty title falls back to the name.
				if(info.title != null && !info.title.equals("")) {
					holder.nameView.setText(info.title);
				}
				else {
					holder.nameView.setText(info.name);
				}
			}
			// use the installed app's label and icon when enabled
			try {
				// Any failure is swallowed and leaves the label and icon set above in place.
				// Examples are a package that is not installed or an icon that is not a
				// BitmapDrawable.
				if(AppConfig.loaded) {
					PackageManager pm = context.getPackageManager();		
			        ApplicationInfo ai = pm.getApplicationInfo(info.packageName, PackageManager.GET_META_DATA);
			        String title = pm.getApplicationLabel(ai).toString();
			        // The installed icon is scaled to 50 by 50 through DisplayUtils before
			        // display.
			        Bitmap icon = DisplayUtils.scaleBitmap( ((BitmapDrawable) pm.getApplicationIcon(info.packageName)).getBitmap(), context, 50, 50 );
			        holder.nameView.setText(title);
			        holder.iconView.setImageBitmap(icon);
				}
		     } catch (Exception e) {
		     }
	        return holder;
	    }
	    
	   
	}
