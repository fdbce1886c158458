/* Stand-in for the WP P2P library (com.wp.P2P): switches channels on and off and hands out
 * the auth token of a channel's local stream. */
package com.wp;

import java.util.HashMap;

public class P2P {
	private static final HashMap channels = new HashMap();

	public static synchronized void switchChannel(int id, String url) {
		channels.put(id, url);
	}

	public static synchronized void stopChannel(int id) {
		channels.remove(id);
	}

	public static String getAuth(int id) {
		return Integer.toHexString(("wp" + id).hashCode());
	}
}
