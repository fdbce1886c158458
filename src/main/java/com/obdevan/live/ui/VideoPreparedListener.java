/*
 * Marks the VideoView prepared and stores the video's width and height. It then forwards the event
 * to the listener set on the view, passing the view's current player.
 */
package com.obdevan.live.ui;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoView videoView;

	VideoPreparedListener(VideoView view) {
		videoView = view;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		videoView.isPrepared = true;
		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();
		if (videoView.preparedListener != null) {
			videoView.preparedListener.onPrepared(videoView.mediaPlayer);
		}
	}
}
