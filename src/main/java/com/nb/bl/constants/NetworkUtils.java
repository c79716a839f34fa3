package com.nb.bl.constants;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

public class NetworkUtils {
	public static File defaultFolder = new File(Environment.getExternalStorageDirectory(), StringConstants.rootDir);

	public static boolean isConnected(Context context) {
		NetworkInfo info = AppUtils.getNetworkInfo(context);
		return info != null && info.isConnected();
	}
}
