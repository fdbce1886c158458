package com.quavinia.gqtvlive.ui;

/**
 * Background thread bound to LiveActivity; its run() only performs the
 * default Thread behaviour.
 */
class PlaybackThread extends Thread {
    final LiveActivity activity;

    PlaybackThread(LiveActivity activity) {
	this.activity = activity;
    }

    @Override
    public void run() {
	// Adds nothing; without a Runnable the thread ends at once.
	super.run();
    }
}
