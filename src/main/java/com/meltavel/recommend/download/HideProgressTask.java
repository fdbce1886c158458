/*
 * Runnable that AppDownloadTask posts to hide its progress bar once the download ends.
 */
package com.meltavel.recommend.download;

import android.view.View;

class HideProgressTask implements Runnable {
	final AppDownloadTask task;
	
	HideProgressTask(AppDownloadTask task) {
		this.task = task;
	}
	
	// 下载结束后隐藏进度条
	@Override
	public void run() {
		task.progressBar.setVisibility(View.INVISIBLE);
	}
}
