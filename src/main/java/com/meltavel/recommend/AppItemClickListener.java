/*
 * Handles taps on a recommended-app grid cell. An app that is already downloading only gets a
 * toast, and an installed app gets a different toast. Otherwise the cell's progress bar is shown
 * and a new AppDownloadTask is started and stored on the dialog.
 */
package com.meltavel.recommend;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.meltavel.recommend.data.model.AppInfo;
import com.meltavel.recommend.download.AppDownloadTask;
import com.obdevan.live.resource.Logger;

import java.util.List;

class AppItemClickListener implements AdapterView.OnItemClickListener {

	final AppRecommendDialog dialog;
	/**
	 * The same AppInfo list that was given to this grid's AppAdapter, so a click position indexes
	 * the tapped app.
	 */
	private final List apps;
	AppItemClickListener(
			AppRecommendDialog dialog,
			final List apps) {
		this.dialog = dialog;
		this.apps = apps;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Logger.debug("AppRecommend", "position=>" + position);
		if (((AppInfo) apps.get(position)).isDownloading()) {
			Toast.makeText(dialog.context, "正在下载中....", Toast.LENGTH_LONG).show();
		}else{
			//如果已经安装，则不需要重复点击下载
			PackageInfo pi = null;
			PackageManager pm = dialog.context.getPackageManager(); 
			try {
				// getPackageInfo throws when the package is not installed; the exception is logged
				// and pi stays null, which selects the download branch.
				pi = pm.getPackageInfo(((AppInfo) apps.get(position)).getPackageName(), 0);
			} catch (Exception exception) {
				Logger.error("AppRecommend", "package is null=>" + exception.toString());
			}
			if (pi == null) {
				//start download apk here
				Logger.info("AppRecommend", "start download apk....");
				
				Toast.makeText(dialog.context, "开始下载", Toast.LENGTH_LONG).show();
				
				// 291 is the id AppAdapter gives each cell's ProgressBar.
				ProgressBar progressBar = (ProgressBar) view.findViewById(291);
				progressBar.setVisibility(View.VISIBLE);				
								
				dialog.downloadTask = new AppDownloadTask(new DownloadCallback(this), (AppInfo) apps.get(position), progressBar, dialog.context, dialog.downloadDir);
				dialog.downloadTask.start();
			} else {
				//应用已经安装
				Toast.makeText(dialog.context, "应用已经安装", Toast.LENGTH_LONG).show();
			}			
		}
	}

}
