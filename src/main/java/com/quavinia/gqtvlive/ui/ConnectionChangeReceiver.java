/*
 * Asks the owning LiveActivity to refresh its data whenever a broadcast arrives while the active
 * network is connected; other broadcasts do nothing.
 */
package com.quavinia.gqtvlive.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reloads the data when a network connection comes up.
 */
class ConnectionChangeReceiver extends BroadcastReceiver {
	final LiveActivity activity;

	ConnectionChangeReceiver(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null here, so the null check stops offline broadcasts before
		// isConnected is called.
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			activity.runDataRefresh();
		}
	}
}
