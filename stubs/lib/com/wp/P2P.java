/* Stand-in for the WP P2P library (com.wp.P2P): channel switches have nothing to do here; hands out
 * the auth token of a channel's local stream. */
package com.wp;

public class P2P {
	public static void switchChannel(int id, String url) {
	}

	public static void stopChannel(int id) {
	}

	public static String getAuth(int id) {
		return Integer.toHexString(("wp" + id).hashCode());
	}
}
