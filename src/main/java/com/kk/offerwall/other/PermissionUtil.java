/*
 * Checks that the calling process or this app holds every listed permission, logging and returning
 * false at the first denied one; an empty list yields true.
 */
package com.kk.offerwall.other;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class PermissionUtil {

	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (context.checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_DENIED) {
				Log.w("Permission Check", "lack of permission: " + perm);
				return false;
			}
		}
		return true;
	}

}
