/*
 * Applies UI and playback changes posted as numbered messages: net speed, the EPG panel, the
 * channel name and cache image overlays, and starting playback. Message 183 plays the P2P segment
 * for channelIndex, and 203 plays activity.currentPlayUrl either through httpServer's proxy or
 * directly, then on the first run arms 173 on mainHandler to move on. READ_TIMEOUT is debounced
 * into 197, which replays the current source.
 */
package com.quavinia.gqtvlive.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quavinia.gqtvlive.R;
import com.obdevan.live.resource.AppState;
import com.wp.P2P;

import java.util.Random;

class UiUpdateHandler extends Handler {
	final LiveActivity activity;

	UiUpdateHandler(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 181:
			activity.epgLayout.setVisibility(View.INVISIBLE);

			break;
		case 194:
			String speed = (String) msg.obj;
			activity.loadSpeedView.setVisibility(View.VISIBLE);
			activity.loadSpeedView.setText(speed);
			// The speed arrives in msg.obj as a String, e.g. "120" ends in ":120kb/s" after the
			// localized label.
			activity.netSpeedText = activity.getString(R.string.current_net_speed)+":" + speed + "kb/s";
			activity.netSpeedView.setText(activity.netSpeedText);
			break;
		case 183:
			activity.loadingDialog.dismiss();
			if (activity.videoView.isPlaying()) {
				activity.videoView.stopPlayback();
			}

			// Segment playback starts only when AppState.version is non-empty; then 254 is
			// scheduled after bufferTimeoutMs.
			if (AppState.version == null || AppState.version.equals("")) {

			} else {
				activity.videoView.setVideoURI(Uri.parse(activity.p2pCollection.getSegmentUrl(activity.channelIndex)));
				activity.videoView.start();
				activity.playing = true;
				sendEmptyMessageDelayed(254, activity.bufferTimeoutMs);
			}

			break;
		case 199:
			if (activity.makedLayout.getVisibility() == View.INVISIBLE) {
				activity.makedLayout.setVisibility(View.VISIBLE);
				activity.makedNameView.setVisibility(View.VISIBLE);
				activity.makedPicView.setVisibility(View.VISIBLE);
			}
			activity.makedNameView.setText(activity.currentMedia.getChannelName());
			break;
		case 200:
			if (activity.makedLayout.getVisibility() == View.VISIBLE) {
				activity.makedLayout.setVisibility(View.INVISIBLE);
				activity.makedNameView.setVisibility(View.INVISIBLE);
				activity.makedPicView.setVisibility(View.INVISIBLE);
			}
			break;
		case 201:
			Random rand = new Random();
			// plugList must be non-empty, since Random.nextInt rejects a bound of 0.
			int num = rand.nextInt(activity.plugList.size());
			activity.netPic = new BitmapDrawable((Bitmap) activity.plugList.get(num));
			activity.cachePicView.setImageDrawable(activity.netPic);
			activity.cacheLayout.setVisibility(View.VISIBLE);
			break;
		case 202:
			activity.cacheLayout.setVisibility(View.INVISIBLE);
			break;
		case LiveActivity.READ_TIMEOUT:

			// READ_TIMEOUT messages arriving within 500 ms collapse into one replay, because each
			// removes the pending 197 before rearming it.
			removeMessages(197);
			sendEmptyMessageDelayed(197, 500);

			break;
		case 197:
			activity.playChannel(activity.sourceIndex);

			break;
		case 185:

			if (DisplaySettings.isFavorite) {
				activity.bufferView.setText(activity.getString(R.string.favor_channel));
			} else {

				activity.bufferView.setText(activity.getString(R.string.unfavor_channel));

			}

			break;

		case 203:

			if (activity.currentPlayUrl == null) {
				activity.currentPlayUrl = "http://meltavel";
			}
			String[] parts = activity.currentPlayUrl.split(":");

			if (parts[0].contains("meltavel")) {
				String p2pUrl = "http://" + parts[1];
			} else {
				activity.p2pHandler.sendEmptyMessage(200);

				// The proxy URL is used only when request headers are set and httpServer exists;
				// baseUrl keeps the URL handed to the player so PlaybackHandler case 212 can
				// replay it.
				if (activity.requestHeaders != null) {

					if (activity.httpServer != null) {
						activity.baseUrl = activity.httpServer.toProxyUrl(activity.currentPlayUrl);
						activity.videoView.setVideoURI(Uri.parse(activity.httpServer.toProxyUrl(activity.currentPlayUrl)));
					} else {
						activity.baseUrl = activity.currentPlayUrl;
						activity.videoView.setVideoURI(Uri.parse(activity.currentPlayUrl));
					}
				} else {
					activity.baseUrl = activity.currentPlayUrl;
					activity.videoView.setVideoURI(Uri.parse(activity.currentPlayUrl));
				}

				// PreparedListener sets firstRun, so after each prepare the next URL arms one
				// whole-program timeout: 3 sources with 10000 ms give 30000 ms before 173 moves
				// on.
				if (activity.firstRun) {
					activity.mainHandler.removeMessages(173);
					activity.mainHandler.sendEmptyMessageDelayed(173, activity.currentMedia.getChildren().size() * activity.bufferTimeoutMs);
					activity.firstRun = false;
				}

			}

			break;

		case LiveActivity.P2P_TIMEOUT:
			// Same local URL as PlaybackHandler case 212; p2pChannelId must parse as an integer.
			activity.videoView.setVideoURI(Uri.parse("http://127.0.0.1:8099/" + activity.p2pChannelId + "?auth=" + P2P.getAuth(Integer.parseInt(activity.p2pChannelId))));
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}

}
