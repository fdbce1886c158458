/*
 * Process-wide static state: a state code starting at -1, a version, url and path, and downloading
 * and ready flags.
 */
package com.obdevan.live.resource;

public class AppState{
	
	public static int state = -1;
	public static String version = null;
	public static String url = "";
	public static String path = "";
	public static boolean downloading = false;
	public static boolean ready = false;
}
