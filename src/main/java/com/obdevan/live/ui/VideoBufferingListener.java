/*
 * Copies each MediaPlayer buffering update, a percentage of the stream, into the VideoView's
 * bufferPercent field.
 */
package com.obdevan.live.ui;

import android.media.MediaPlayer;

class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

	final VideoView videoView;
	VideoBufferingListener(VideoView view) {
		videoView = view;
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		videoView.bufferPercent = percent;
	}
}
