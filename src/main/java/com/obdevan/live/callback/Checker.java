package com.obdevan.live.callback;

/**
【文件名】: Checker
【文件功能】:检测接口
 */
public interface Checker {
	
	/**
	 * Returns the result of a single check; what is checked is left to the implementation.
	 */
	public boolean check();

}
