package com.quavinia.gqtvlive.ui;

import android.media.MediaPlayer;

/**
 * Starts playback once the player is prepared, remembers the playing
 * position, hides the loading view and cancels the pending source and
 * channel switch messages.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
    final LiveActivity activity;

    PreparedListener(LiveActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
	activity.videoView.start();

	// The current class and program are recorded as the playing position.
	activity.canSwitch = false;
	activity.groupPos = activity.classIndex;
	activity.programPos = activity.programIndex;

	activity.hideLoading();

	// Cancels the pending source-switch and next-program timers now that the stream plays.
	activity.mainHandler.removeMessages(163);
	activity.mainHandler.removeMessages(173);
	// Lets the next 203 arm the 173 timer again.
	activity.firstRun = true;
	activity.pageReady = false;

    }
}
