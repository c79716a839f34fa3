package com.nb.bl.constants;

/** Texts, names and HTTP/SQL words of the app wall. */
public class StringConstants {
	// download requests
	public static String getMethod = "GET";
	public static String acceptHeader = "Accept";
	public static String anyType = "*/*";
	public static String languageHeader = "Accept-Language";
	public static String chineseLanguage = "zh-CN";
	public static String refererHeader = "Referer";
	public static String charsetHeader = "Charset";
	public static String utf8 = "UTF-8";
	public static String rangeHeader = "Range";
	public static String byteUnit = "bytes";
	public static String userAgentHeader = "User-Agent";
	public static String userAgent = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1)";
	public static String connectionHeader = "Connection";
	public static String keepAlive = "Keep-Alive";
	public static String fileMode = "rwd";
	// files
	public static String tempSuffix = "~";
	public static String dataFile = "nb.dat";
	public static String downloadsPrefsName = "nb_downloads";
	public static String rootDir = "nb/";
	public static String iconDir = "icon/";
	public static String iconFile = "icon.png";
	public static String prefsName = "nb_prefs";
	public static String positionKey = "y";
	public static String widthKey = "width";
	// block progress table
	public static String databaseName = "nb_download.db";
	public static String createTable = "CREATE TABLE IF NOT EXISTS";
	public static String dropTable = "DROP TABLE IF EXISTS";
	public static String blocksTable = "blocks";
	public static String openParen = "(";
	public static String textType = "TEXT,";
	public static String integerType = "INTEGER";
	public static String urlColumn = "url";
	public static String packageColumn = "pkg";
	public static String labelColumn = "label";
	public static String blockColumn = "block";
	public static String doneColumn = "done";
	public static String typeColumn = "type";
	// user texts
	public static String downloadingText = "正在下载";
	public static String downloadDoneText = "下载完成，点击安装";
	public static String noNetworkText = "网络不可用";
	public static String pendingText = "等待下载";
	public static String pendingStatusText = "等待中…";
	public static String confirmMessage = "关闭悬浮窗？";
	public static String stopText = "关闭";
	public static String restartText = "取消";
	public static String notifyTitle = "精品应用";
	public static String notifyContent = "点击打开应用推荐";
}
