/*
 * Android service that checks for plug-in and picture updates in the background and sends each
 * download to one ResourceDownloader. onCreate builds that downloader on a main-looper Handler,
 * sets isRunning, and then starts one plug-in check thread and one picture check thread, each
 * given this service. onDestroy clears isRunning. The package-private methods are what those
 * threads and the binder call: they fetch link lists and start downloads. Each goes through the
 * same downloader except start pictures, which run on a new ZipDownloadTask thread.
 */
package com.obdevan.live.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.obdevan.live.model.LinkInfo;
import com.obdevan.live.resource.ResourceDownloader;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 后台检测插件和图片的更新
 */
public class PlugsService extends Service {

	Context context = null;
	boolean isRunning = false;
	ResourceDownloader downloader = null;

	@Override
	public IBinder onBind(Intent intent) {
		return new PlugsBinder(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// The downloader and isRunning are set before the check threads are created, so both are
		// ready when the threads get this service.
		downloader = new ResourceDownloader(context, new Handler(Looper.getMainLooper()));
		isRunning = true;
		new PlugsCheckThread(this).start();
		new PictureCheckThread(this).start();
	}

	@Override
	public void onDestroy() {
		// Clearing isRunning is the only stop signal sent here; the threads are neither joined nor
		// interrupted.
		isRunning = false;
		super.onDestroy();
	}

	ArrayList<LinkInfo> getPlugsLinks() {
		return downloader.fetchPluginList();
	}

	ArrayList<LinkInfo> getPictureLinks() {
		return downloader.fetchPictureList();
	}

	void downloadLivePlugs(String link, String version) {
		downloader.downloadLivePlugs(link, version);
	}

	void downloadBackPlugs(String link, String version) {
		downloader.downloadBackPlugs(link, version);
	}

	void downloadLetvPlugs(String link, String version) {
		downloader.downloadLetv(link, version);
	}

	void downloadStartPicture(String link, String version) {
		new ZipDownloadTask(this, link, version).start();
	}

	void downloadAdvertisingPicture(String link, String version) {
		// The advertising download takes its link and version packed into a LinkInfo, as first and
		// second.
		LinkInfo info = new LinkInfo();
		info.setFirst(link);
		info.setSecond(version);
		downloader.downloadAdvertising(info);
	}

	void downloadCachePicture(String link, String version) {
		downloader.downloadCacheImages(link, version);
	}

	InputStream openStream(String link) {
		return downloader.openStream(link);
	}
}
