package com.obdevan.live.resource;

public class Logger {
	public Logger() {
	}

	public static void logVerbose(String tag, String msg) {
	}

	public static void logDebug(String tag, String msg) {
	}

	public static void logInfo(String tag, String msg) {
	}

	public static void logError(String tag, String msg) {
	}

}
