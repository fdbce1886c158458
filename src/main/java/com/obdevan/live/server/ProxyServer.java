/*
 * Serves each local request by rebuilding the remote address from the path, whose first segment is
 * the host. It fetches that address with the owner's headers and streams the body back with the
 * remote status and content type.
 */
package com.obdevan.live.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import fi.iki.elonen.NanoHTTPD;

/**
 * 处理代理请求：路径的第一段是目标主机
 */
class ProxyServer extends NanoHTTPD {

	final HttpServer owner;

	ProxyServer(HttpServer owner) {
		super("127.0.0.1", owner.port);
		this.owner = owner;
	}

	@Override
	public Response serve(IHTTPSession session) {
		String target = "http://" + session.getUri().substring(1);
		if (session.getQueryParameterString() != null) {
			target += "?" + session.getQueryParameterString();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
			for (Object key : owner.headers.keySet()) {
				conn.setRequestProperty((String) key, (String) owner.headers.get(key));
			}
			int code = conn.getResponseCode();
			// For status 400 and above the body is in the error stream; getInputStream would throw
			// instead.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			long length = conn.getContentLengthLong();
			// An unknown length (-1) is sent chunked; otherwise the response is fixed at exactly
			// that many bytes.
			if (length < 0) {
				return newChunkedResponse(Response.Status.lookup(code), conn.getContentType(), in);
			}
			return newFixedLengthResponse(Response.Status.lookup(code), conn.getContentType(), in, length);
		} catch (IOException e) {
			// Connection or read failures become a 500 with the exception text as a plain-text
			// body.
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
		}
	}
}
