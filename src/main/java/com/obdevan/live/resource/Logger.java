/*
 * Logging facade whose methods all have empty bodies, so every call is discarded.
 */
package com.obdevan.live.resource;

public class Logger {
	public Logger() {
	}

	public static void verbose(String tag, String msg) {
	}

	public static void debug(String tag, String msg) {
	}

	public static void info(String tag, String msg) {
	}

	public static void error(String tag, String msg) {
	}

}
