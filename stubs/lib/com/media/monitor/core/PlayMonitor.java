/* Stand-in for the media monitor library (com.media.monitor.core): measures the bytes received
 * per second (/proc/self/net/dev) and reports the speed (kb/s) to the handler as message 194
 * while the checker agrees. */
package com.media.monitor.core;

import android.os.Handler;
import android.view.View;

import com.obdevan.live.callback.Checker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class PlayMonitor {
	private final Handler handler;
	private final Checker checker;
	private long lastBytes = -1;

	public PlayMonitor(Handler handler, View videoView, Checker checker) {
		this.handler = handler;
		this.checker = checker;
	}

	void measure() throws IOException {
		long bytes = 0;
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/net/dev"))) {
			for (String line; (line = reader.readLine()) != null;) {
				int i = line.indexOf(':');
				if (i > 0) {
					bytes += Long.parseLong(line.substring(i + 1).trim().split("\\s+")[0]);
				}
			}
		}
		if (lastBytes >= 0 && checker.check()) {
			handler.obtainMessage(194, String.valueOf((bytes - lastBytes) / 1024)).sendToTarget();
		}
		lastBytes = bytes;
	}
}
