/*
 * onResult always comes first, and onValidated follows only for non-null results in CallbackTask.
 */
package com.obdevan.live.task;

/**
 * 结果回调接口
 *
 */
public interface ResultListener {

	public void onValidated(boolean b);
	public void onResult(Object obj);
}
