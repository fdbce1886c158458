package com.quavinia.gqtvlive.ui;

/**
 * Asks the main handler to hide the channel list after 10 s.
 */
class HideMenuTask implements Runnable {
	final LiveActivity activity;

	HideMenuTask(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mainHandler.removeMessages(164);
		activity.mainHandler.sendEmptyMessageDelayed(164, 10000L);
	}
}
