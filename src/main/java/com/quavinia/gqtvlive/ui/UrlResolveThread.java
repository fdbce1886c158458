package com.quavinia.gqtvlive.ui;

import java.util.HashMap;

/**
 * Resolves the current play URL through the player plugin. Sets the request
 * headers when the URL contains activity.logoUrl, rewrites "letvp2p1011" and
 * "letvp2p1024" URLs, and sends message 203 to start playback when the plugin
 * answered within the buffer timeout.
 */
class UrlResolveThread extends Thread {
    final LiveActivity activity;

    UrlResolveThread(LiveActivity activity) {
	this.activity = activity;
    }

    @Override
    public void run() {
	super.run();
	String url = null;

	// Other URLs reset the headers to null, so one channel's headers never carry over to the next.
	if (activity.currentPlayUrl.contains(activity.logoUrl)) {
	    activity.requestHeaders = new HashMap<String, String>();
	    activity.requestHeaders.put("User-Agent", "SuperNode Downloader/0.9.50");
	    activity.requestHeaders.put("User-Ver", "meltavelLive");
	    activity.requestHeaders.put("User-Key", "");
	} else {
	    activity.requestHeaders = null;
	}

	long startPlay = System.currentTimeMillis();
	// Blocks this thread; the call's duration decides below whether playback starts.
	activity.currentPlayUrl = activity.playerPlugin
		.returnPlayUrl(activity.currentPlayUrl);
	long endPlay = System.currentTimeMillis();

	if (activity.currentPlayUrl.startsWith("letvp2p1011")) {
	    // Both rewrites drop the first 14 characters, so the URL must be at least 14 long.
	    url = String
		    .format("http://gslb.live.video123456.com/gslb?stream_id=%s&tag=live&ext=m3u8&sign=live_tv",
			    activity.currentPlayUrl.substring(14));
	    if (activity.statsAgent != null)
		url = activity.statsAgent.process(url);
	} else if (activity.currentPlayUrl.startsWith("letvp2p1024")) {
	    url = activity.currentPlayUrl.substring(14);
	    if (activity.statsReporter != null)
		url = activity.statsReporter.process(url);
	}

	if (url != null)
	    activity.currentPlayUrl = url;

	// A plugin answer slower than bufferTimeoutMs sends no 203, so playback does not start from
	// it.
	if (endPlay - startPlay < activity.bufferTimeoutMs
		&& activity.currentPlayUrl != null)
	    activity.p2pHandler.sendEmptyMessage(203);
    }

}
