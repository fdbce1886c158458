package com.quavinia.gqtvlive.ui;

import android.media.MediaPlayer;

import com.obdevan.live.resource.Logger;
import com.wp.P2P;

/**
 * Handles playback errors: while P2P is running a channel switch is scheduled
 * after 3s; otherwise the stream is retried (reconnecting the P2P channel on
 * every third attempt) until 8 attempts have failed, after which the next
 * source is requested.
 */
class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final LiveActivity activity;

    PlaybackErrorListener(LiveActivity activity) {
	this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
	if (activity.isP2pRunning) {
	    Logger.error(LiveActivity.TAG, "erro...");
	    // Removing first keeps a single pending 215, so repeated errors push the switch back
	    // instead of stacking.
	    activity.p2pHandler.removeMessages(215);
	    activity.p2pHandler.sendEmptyMessageDelayed(215, 3000);

	} else {
	    if (activity.sourceCount < 8) {
		// The reconnect runs when sourceCountPrev is a multiple of 3, e.g. at 0, 3 and 6, before
		// the counter is increased.
		if (activity.sourceCountPrev % 3 == 0) {
		    if (activity.isP2pChannel) {
			if (activity.p2pChannelNo >= 0) {
			    P2P.stopChannel(activity.p2pChannelNo);
			}
			// p2pChannelId must parse as an int.
			P2P.switchChannel(
				Integer.parseInt(activity.p2pChannelId),
				activity.p2pScheme + "://"
					+ activity.p2pHost + ":"
					+ activity.p2pPort + "/"
					+ activity.p2pChannelId);
		    }

		    Logger.info(LiveActivity.TAG, "error===>repeat connect server.....");
		}
		activity.mainHandler.removeMessages(212);
		// 212 reloads the stream after 1 s.
		activity.mainHandler.sendEmptyMessageDelayed(212,
			1000);
		activity.sourceCountPrev++;
		activity.sourceCount++;
	    } else {

		activity.mainHandler.removeMessages(163);
		activity.mainHandler.sendEmptyMessage(163);
	    }
	}
	// Returning false lets MediaPlayer also call its completion listener.
	return false;
    }

}
