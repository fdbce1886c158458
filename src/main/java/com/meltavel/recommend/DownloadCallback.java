/*
 * A LoadCallback passed to each AppDownloadTask; it keeps the click listener, but its three
 * methods have empty bodies, so notifications change nothing.
 */
package com.meltavel.recommend;

import com.meltavel.recommend.http.LoadCallback;

class DownloadCallback implements LoadCallback {
	final AppItemClickListener itemListener;
	DownloadCallback(AppItemClickListener itemListener) {
		this.itemListener = itemListener;
	}
	@Override
	public void onData(Object dataCache) {
		
	}
	
	@Override
	public void onLoading(boolean isLoading) {
		
	}
	
	@Override
	public void onDone(boolean isFinish) {

	}
		
}
