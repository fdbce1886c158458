/*
 * Base for threads whose run calls load, then passes the result to the listener's onResult. Only
 * for a non-null result does it also pass validate's verdict to onValidated.
 */
package com.obdevan.live.task;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * <p> 一种返回加载操作结果的任务。调用load执行加载，
 * 加载结果通过传入的ResultListener的onResult回调；
 * 结果不为null时再检查其有效性，并通过onValidated回调。</p>
 *
 */
abstract public class CallbackTask extends Thread {
	
	private ResultListener listener = null;

	public CallbackTask(ResultListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 打开一个http连接。成功返回连接，如果失败返回null
	 */
	public static HttpURLConnection openConnection(final String url) {
	
		// Returns a connection with 20-second timeouts that has not connected yet, or null if
		// creating it fails. No request is sent until the caller connects or reads.
		HttpURLConnection conn = null;
	    try {
			URL path = new URL(url);
			conn = (HttpURLConnection) path.openConnection();
			conn.setDoInput(true);
			
			//设置超时时间为20秒
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	    
	    return conn;
	}

	/**
	 * 加载。返回一个对象。
	 */
	abstract public Object load();

	/**
	 * 检查加载结果，判断是否有效。
	 */
	abstract public boolean validate(Object obj);
	
	
	@Override
	public void run() {
		
		super.run();
		Object obj = load();
		listener.onResult(obj);
		
		if(obj != null) {
			
			boolean isValidated = validate(obj);
			listener.onValidated(isValidated);
		}
	}
}
