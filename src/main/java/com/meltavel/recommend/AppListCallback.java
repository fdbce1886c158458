/*
 * A LoadCallback for the app-list loader whose three methods have empty bodies, so its
 * notifications change nothing; the grids are filled by RecommendHandler instead.
 */
package com.meltavel.recommend;

import com.meltavel.recommend.http.LoadCallback;

class AppListCallback implements LoadCallback {
	final AppRecommendDialog dialog;
	AppListCallback(AppRecommendDialog dialog) {
		this.dialog = dialog;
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
