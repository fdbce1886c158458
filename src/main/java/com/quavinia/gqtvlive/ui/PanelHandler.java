/*
 * Dispatches messages by code: 209 expects a ChannelInfo in msg.obj, parses its source as a URI
 * and opens it with an ACTION_VIEW intent; other codes are ignored.
 */
package com.quavinia.gqtvlive.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.obdevan.live.model.ChannelInfo;

/**
 * Opens the download link of an app that is not installed.
 */
class PanelHandler extends Handler {
	final LiveActivity activity;

	PanelHandler(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 209:
			// A non-ChannelInfo obj throws ClassCastException here.
			ChannelInfo info = (ChannelInfo) msg.obj;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getSource()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
