/*
 * Opens an input HttpURLConnection with 10-second connect and read timeouts. It is not yet
 * connected; the caller's first header or stream access sends the request.
 */
package com.meltavel.recommend.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	/**
	 * 打开一个http连接，超时时间为10秒
	 */
	public static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoInput(true);
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		return conn;
	}
}
