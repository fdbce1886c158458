/*
 * Downloads one recommended app's apk on its own thread into a named folder under the public
 * Downloads directory, showing percent progress on a ProgressBar. When the transfer ends it hides
 * the bar on the UI thread and, if the file was written, opens the package installer. The caller's
 * LoadCallback sees onLoading(true) first, then onLoading(false) and onDone with the outcome. The
 * AppInfo downloading flag is true for exactly the span of the transfer.
 */
package com.meltavel.recommend.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ProgressBar;

import com.meltavel.recommend.data.model.AppInfo;
import com.meltavel.recommend.http.HttpUtil;
import com.meltavel.recommend.http.LoadCallback;
import com.obdevan.live.resource.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 下载推荐应用的apk到下载目录下的downloadDir文件夹，显示进度，完成后打开安装界面
 */
public class AppDownloadTask extends Thread {
	private LoadCallback callback = null;
	private AppInfo app = null;
	ProgressBar progressBar = null;
	private Context context = null;
	private String downloadDir = null;
	
	public AppDownloadTask(LoadCallback callback, AppInfo app, ProgressBar progressBar, Context context, String downloadDir) {
		this.callback = callback;
		this.app = app;
		this.progressBar = progressBar;
		this.context = context;
		this.downloadDir = downloadDir;
	}
	
	@Override
	public void run() {
		callback.onLoading(true);
		app.setDownloading(true);
		File apk = null;
		try {
			// The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
			// below throws and the catch marks the download failed.
			File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), downloadDir);
			dir.mkdirs();
			apk = new File(dir, app.getPackageName() + ".apk");
			HttpURLConnection conn = HttpUtil.open(app.getApkUrl());
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[4096];
			long count = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				// Percent done, e.g. 2,048,000 of 4,096,000 bytes gives 2048000 * 100 / 4096000 =
				// 50. count is a long, so count * 100 cannot overflow for large files.
				progressBar.setProgress((int) (count * 100 / total));
			}
			out.close();
			in.close();
		} catch (Exception exception) {
			Logger.error("AppRecommend", "download apk exception=>" + exception.toString());
			// A null apk is the failure signal: it skips the installer below and makes onDone
			// report false.
			apk = null;
		}
		app.setDownloading(false);
		// Posting runs the visibility change on the UI thread that owns the bar.
		progressBar.post(new HideProgressTask(this));
		if (apk != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// Starting an activity from a context that is not an Activity requires NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		callback.onLoading(false);
		callback.onDone(apk != null);
	}
}
