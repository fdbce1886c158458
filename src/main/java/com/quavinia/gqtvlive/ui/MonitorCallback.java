package com.quavinia.gqtvlive.ui;

import com.obdevan.live.callback.Checker;

/**
 * The load speed is shown while the video has not started playing.
 */
class MonitorCallback implements Checker {
	final LiveActivity activity;

	MonitorCallback(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean check() {
		return !activity.videoView.isPlaying();
	}
}
