/* Stand-in for the app's content servers (diy.example, config.example, live.example, stream.example):
 * serves the files under stubs/data over HTTP on 127.0.0.1, whatever the host asked for. */
package com.quavinia.gqtvlive.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET /a/b answers the file content.root/a/b (default stubs/data); /x/y.zip with no such file
 * but a folder x/y answers that folder's files zipped. Port 80.
 */
public class ContentServer implements HttpHandler {

	static HttpServer server;
	static final Map<String, String> headers = new ConcurrentHashMap<String, String>();
	final File root = new File(System.getProperty("content.root", "stubs/data"));

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			server.createContext("/", new ContentServer());
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r);
				t.setDaemon(true);
				return t;
			}));
			// the dispatcher thread takes the daemon state of the thread that starts it
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			// join returns once start() has launched the dispatcher. The socket was already bound
			// by create.
			starter.join();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The headers of the last request for this path, one "Name: value" per line. */
	public static String lastHeaders(String path) {
		return headers.get(path);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<String>> e : new TreeMap<String, List<String>>(exchange.getRequestHeaders()).entrySet()) {
			for (String value : e.getValue()) {
				sb.append(e.getKey()).append(": ").append(value).append('\n');
			}
		}
		headers.put(path, sb.toString());
		File file = new File(root, path);
		// Strips only a trailing ".zip", so a request for /x/y.zip falls back to the folder x/y.
		File folder = new File(root, path.replaceAll("\\.zip$", ""));
		byte[] body;
		String type = URLConnection.guessContentTypeFromName(path);
		if (file.isFile()) {
			body = Files.readAllBytes(file.toPath());
		} else if (path.endsWith(".zip") && folder.isDirectory()) {
			body = zip(folder);
		} else {
			// A length of -1 sends no body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	static byte[] zip(File folder) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		File[] files = folder.listFiles(File::isFile);
		Arrays.sort(files);
		for (File f : files) {
			zip.putNextEntry(new ZipEntry(f.getName()));
			zip.write(Files.readAllBytes(f.toPath()));
		}
		zip.close();
		return out.toByteArray();
	}
}
