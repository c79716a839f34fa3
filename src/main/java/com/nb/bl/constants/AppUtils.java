package com.nb.bl.constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import com.nb.bl.download.DownloadLauncher;
import com.nb.bl.download.DownloadManager;
import com.nb.bl.download.DownloadBlockStore;
import com.nb.bl.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {
	private static List cachedApps;

	/** The app list from the server named by the manifest meta-data nb_server_url (a JSON array of AppInfo fields). */
	public static List loadApps(Context context, boolean cache) {
		try {
			String server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("nb_server_url");
			JSONArray array = new JSONArray(new String(read(new URL(server).openStream()), "UTF-8"));
			List apps = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				AppInfo app = new AppInfo();
				for (Field field : AppInfo.class.getFields()) {
					field.set(app, field.getType() == int.class ? (Object) json.optInt(field.getName()) : json.optString(field.getName(), null));
				}
				apps.add(app);
			}
			if (cache) {
				cachedApps = new ArrayList(apps);
			}
			return apps;
		} catch (Exception e) {
			return null;
		}
	}

	/** The last list loaded, or null before the first load. */
	public static List loadItems(Context context) {
		return cachedApps == null ? null : new ArrayList(cachedApps);
	}

	/** Puts the interrupted and queued downloads kept in the block table back as tasks, and resumes them. */
	public static void reloadData(Context context, boolean start) {
		for (Object task : DownloadBlockStore.loadTasks()) {
			String[] params = (String[]) task;
			DownloadManager.taskParams.put(params[0], params);
			if (start && DownloadManager.runningUrls.size() < 3) {
				DownloadLauncher.startDownload(params[0], context, 1, params[1], Integer.parseInt(params[2]), params[3]);
			}
		}
	}

	public static Bitmap downloadBitmap(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	public static void cacheBitmap(int position, Bitmap bitmap) {
		DownloadManager.cacheMap.put(position, bitmap);
	}

	/** Saves an app's icon where the list adapter looks for it. */
	public static void downloadToFile(String url, String appId) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), StringConstants.rootDir + appId + "/" + StringConstants.iconDir + StringConstants.iconFile);
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(read(new URL(url).openStream()));
		} finally {
			out.close();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/** The folder of the downloads of one type (the item id). */
	public static String getTypePath(int type) {
		return Environment.getExternalStorageDirectory() + "/" + StringConstants.rootDir + type;
	}

	public static File getTypeFolder(int type) {
		return new File(getTypePath(type));
	}

	public static void deleteDownload(String fileName, Context context, int type) {
		new File(getTypePath(type), fileName).delete();
	}

	public static boolean isFileValid(Context context, String path) {
		return new File(path).length() > 0;
	}

	public static boolean fileExists(Context context, String path) {
		return new File(path).exists();
	}

	public static Intent getInstallIntent(Context context, File apk) {
		return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** Installs the finished download of an item. */
	public static void installDownload(String url, Context context, int type, AppInfo item) {
		context.startActivity(getInstallIntent(context, new File(getTypePath(type), AppInitializer.getFileName(url))));
	}

	public static void launchApp(String packageName, Context context) {
		context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** The class of the SDK component an intent starts or stops. */
	public static Class<?> componentOf(Context context, Class<?> component) {
		return component;
	}

	public static NetworkInfo getNetworkInfo(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static void showNetworkError(Context context) {
		Toast.makeText(context, StringConstants.noNetworkText, Toast.LENGTH_LONG).show();
	}

	/** Keeps the float icon's height (x is always the screen edge). */
	public static void saveWindowPosition(Context context, int x, int y) {
		prefs(context).edit().putInt(StringConstants.positionKey, y).commit();
	}

	/** The float icon's position: the screen edge, at the saved height or the middle of the screen. */
	public static int[] getWindowPosition(Context context) {
		return new int[] {0, prefs(context).getInt(StringConstants.positionKey, DisplayUtils.getDisplayMetrics(context).heightPixels / 2)};
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(StringConstants.prefsName, Context.MODE_PRIVATE);
	}

	public static String getNotifyTitle(Context context) {
		return StringConstants.notifyTitle;
	}

	public static String getNotifyContent(Context context) {
		return StringConstants.notifyContent;
	}

	public static void setFullscreen(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
