package com.quavinia.gqtvlive.ui;

/**
 * Screen and EPG bar settings shared by LiveActivity and its handlers.
 */
class DisplaySettings {
	static int epgInterval = 6;
	static int screenWidth = 0;
	static int screenHeight = 0;
	static String[] screenSizeLabels = new String[] { "16:9", "4:3", "全屏" };
	static String[] epgSizeLabels = new String[] { "5秒", "3秒", "6秒", "10秒", "15秒" };
	static String[] labels = null;
	static boolean isFavorite = false;
}
