/* Stand-in for the player plug-in (play.jar, com.meltavel.live.tv.PlayImp): resolves a channel
 * link to the URL the video view plays. The app's links are http(s) streams and letvp2p links
 * (which the app rewrites itself), so they are played as they are. */
package com.meltavel.live.tv;

import android.content.Context;
import android.util.Log;

import com.meltavel.live.parser.IPlay;

import java.net.InetAddress;

public class PlayImp implements IPlay {
	private final Context context;

	public PlayImp(Context context) {
		this.context = context;
	}

	@Override
	public void returnIP() {
		try {
			Log.i("PlayImp", context.getPackageName() + " ip=" + InetAddress.getLocalHost().getHostAddress());
		} catch (Exception e) {
		}
	}

	@Override
	public String returnPlayUrl(String url) {
		return url;
	}
}
