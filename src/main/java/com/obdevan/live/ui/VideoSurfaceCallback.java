/*
 * Ties the VideoView's player to its surface lifecycle: creation stores the holder and opens the
 * video, a size change may start playback, and destruction releases the player.
 */
package com.obdevan.live.ui;

import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback {
	final VideoView videoView;
	VideoSurfaceCallback(VideoView view) {
		videoView = view;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		videoView.surfaceWidth = w;
		videoView.surfaceHeight = h;
		boolean isValidState = videoView.isPrepared;
		// Playback starts only once the player is prepared and the surface matches the video size
		// exactly; a 1280x720 video starts on a 1280x720 surface but not on a 1920x1080 one.
		boolean hasValidSize = (videoView.videoWidth == w) && (videoView.videoHeight == h);
		if (videoView.mediaPlayer != null && isValidState && hasValidSize) {
			if (videoView.seekWhenPrepared != 0) {
				videoView.mediaPlayer.seekTo(videoView.seekWhenPrepared);
				videoView.seekWhenPrepared = 0;
			}
			videoView.mediaPlayer.start();
			if (videoView.mediaController != null) {
				videoView.mediaController.show();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		videoView.surfaceHolder = holder;
		videoView.openVideo();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		videoView.surfaceHolder = null;
		if (videoView.mediaController != null) {
			videoView.mediaController.hide();
		}
		if (videoView.mediaPlayer != null) {
			videoView.mediaPlayer.reset();
			videoView.mediaPlayer.release();
			// Clearing the reference makes the later null checks here skip the released player.
			videoView.mediaPlayer = null;
		}
	}
}
