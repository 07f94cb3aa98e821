/*
 * True when the permission is granted to this app, or to the calling process during an incoming
 * IPC.
 */
package cn.uc.gamesdk.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限工具
 * 
 */
public class PermissionUtil {

	/**
	 * 应用是否拥有该权限
	 */
	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
