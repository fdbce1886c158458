/* Stand-in for Letv's p2p stats agent (com.stats.agent.core): process(url) gives the agent's
 * local playback URL of a gslb/stream URL. */
package com.stats.agent.core;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class StatsAgent {
	private final int port;

	public StatsAgent() {
		this(6990);
	}

	StatsAgent(int port) {
		this.port = port;
	}

	public static void init(Context context, String key) {
		Log.i("StatsAgent", "init " + context.getPackageName());
	}

	public String process(String url) {
		return "http://127.0.0.1:" + port + "/play?url=" + URLEncoder.encode(url, StandardCharsets.UTF_8);
	}
}
