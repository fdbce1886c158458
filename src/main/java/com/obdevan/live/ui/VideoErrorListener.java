/*
 * On a playback error, hides the media controller if present, then offers the error to the
 * VideoView's own errorListener. Returning true tells MediaPlayer the error was handled, so its
 * completion listener is not also fired.
 */
package com.obdevan.live.ui;

import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoView videoView;

	VideoErrorListener(VideoView view) {
		videoView = view;
	}

	@Override
	public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
		if (videoView.mediaController != null) {
			videoView.mediaController.hide();
		}
		/* If an error handler has been supplied, use it and finish. */
		if (videoView.errorListener == null || !videoView.errorListener.onError(videoView.mediaPlayer, framework_err, impl_err)) {
			videoView.getWindowToken();
		}

		return true;
	}
}
