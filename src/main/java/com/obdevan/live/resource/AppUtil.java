/*
 * Helpers around the app's own package and its private files directory: logging the first signing
 * certificate's hash, deleting a named file there, and reading the version name.
 */
package com.obdevan.live.resource;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.File;

public class AppUtil {
	/** 打印签名hash值 */
	public static void logSignatureHash(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] allCaller = pi.signatures; // 可能存在多个签名
			// Only the first signature is logged, and an empty array or a failed lookup ends in
			// the catch below.
			Log.i("test", "hashCode : " + allCaller[0].hashCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 删除指定文件夹目录下文件 */
	public static void deleteFile(Context context, String name) {
		String dirPath = context.getFilesDir() + File.separator;
		File file;
		// The name is appended to the files directory path, so a name such as "a/b.txt" addresses
		// a nested file.
		file = new File(dirPath + name);
		if (file.exists()) {
			file.delete();
		}
	}

	/** 删除更新安装包 */
	public static void deleteUpdateApk(Context context) {
		try {
			String path = context.getFilesDir() + File.separator;
			File file = new File(path, "updata.apk");
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
		}
	}

	/** 查询当前版本的VersionName */
	public static String getVersionName(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		String versionName = null;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Null when the package lookup throws.
		return versionName;
	}
}
