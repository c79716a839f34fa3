package com.kk.j.entity;

import java.util.List;

/**
 * 已安装应用列表（104）
 */
public class AppListRequest extends BaseRequest {
	public List<AppInfo> appList;
}
