package com.obdevan.live.server;

import java.io.IOException;
import java.util.HashMap;

/**
 * 本地HTTP代理：带上设定的请求头去取目标地址，再把内容转给播放器
 */
public class HttpServer {

	final int port;
	/**
	 * Shared with ProxyServer, which reads it on every request, so headers set after start still
	 * apply.
	 */
	final HashMap headers = new HashMap();
	private ProxyServer server = null;

	public HttpServer(int port) {
		this.port = port;
	}

	public void init() throws IOException {
		server = new ProxyServer(this);
	}

	public void start() throws IOException {
		server.start();
	}

	public void setHeader(String key, String value) {
		headers.put(key, value);
	}

	/**
	 * http://host/path 变成 http://127.0.0.1:port/host/path
	 */
	public String toProxyUrl(String url) {
		return "http://127.0.0.1:" + port + "/" + url.substring(url.indexOf("://") + 3);
	}
}
