package com.nb.bl.model;

/** One app-wall item: an app to download (type 1), a page to open (type 2), or an installed extra package. */
public class AppInfo {
	public String url;
	public String appId;
	public String iconUrl;
	public String title;
	public String name;
	public String label;
	public String packageName;
	public int id;
	public int type;
}
