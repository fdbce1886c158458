/*
 * Callback through which a loader reports data, busy state and whether it finished.
 */
package com.meltavel.recommend.http;

/**
 * 加载过程的回调：数据、加载中状态、完成结果
 */
public interface LoadCallback {
	void onData(Object dataCache);
	
	void onLoading(boolean isLoading);
	
	void onDone(boolean isFinish);
}
