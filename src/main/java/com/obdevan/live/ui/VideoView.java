/*
 * Plays one address at a time on its surface, creating a new MediaPlayer for each address.
 * setVideoPath releases any old player and prepares the new one asynchronously, attaching the
 * display only if a surface holder is already set. VideoPreparedListener records the prepared
 * state and size and forwards the event to the caller's listener. Until preparation finishes,
 * start does nothing and getCurrentPosition returns 0.
 */
package com.obdevan.live.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import java.io.IOException;

/**
 * 播放视频的SurfaceView
 */
public class VideoView extends SurfaceView {

	Uri uri = null;
	MediaPlayer mediaPlayer = null;
	SurfaceHolder surfaceHolder = null;
	MediaController mediaController = null;
	MediaPlayer.OnPreparedListener preparedListener = null;
	MediaPlayer.OnErrorListener errorListener = null;
	MediaPlayer.OnCompletionListener completionListener = null;
	boolean isPrepared = false;
	int videoWidth = 0;
	int videoHeight = 0;
	int surfaceWidth = 0;
	int surfaceHeight = 0;
	int seekWhenPrepared = 0;
	int bufferPercent = 0;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView();
	}

	private void initVideoView() {
		// The surface callback supplies the holder, and openVideo attaches the display only when
		// surfaceHolder is set.
		getHolder().addCallback(new VideoSurfaceCallback(this));
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		this.uri = uri;
		// A new address always plays from the beginning.
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * 释放旧的播放器，用当前地址新建一个并异步准备
	 */
	void openVideo() {
		if (uri == null) {
			return;
		}
		// The old player is reset and released before a new one is made, so only one player exists
		// at a time.
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
			mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
			// Each new player needs the completion listener again; setOnCompletionListener also
			// updates a live player.
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnBufferingUpdateListener(new VideoBufferingListener(this));
			// Cleared before prepareAsync, so start and position calls wait until
			// VideoPreparedListener sets it.
			isPrepared = false;
			bufferPercent = 0;
			mediaPlayer.setDataSource(getContext(), uri);
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
		} catch (IOException | IllegalArgumentException ex) {
			// Setup failures go through the same error path as player errors, with
			// MEDIA_ERROR_UNKNOWN and extra 0.
			new VideoErrorListener(this).onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		errorListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		completionListener = l;
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(l);
		}
	}

	public void start() {
		// A call made before preparation is dropped, not queued.
		if (mediaPlayer != null && isPrepared) {
			mediaPlayer.start();
		}
	}

	public void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			isPrepared = false;
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && isPrepared && mediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		if (mediaPlayer != null && isPrepared) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}
}
