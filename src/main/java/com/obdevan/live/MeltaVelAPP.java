/*
 * Application subclass that stores its own instance as a static context in onCreate, after the
 * superclass setup, so static helpers can read the private "play_file" preferences; it also holds
 * a settable key string.
 */
package com.obdevan.live;

import com.obdevan.live.crash.MyApplication;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MeltaVelAPP extends MyApplication {

	private static Context appContext = null;
	
	/**
	 * Reads int "start_flag" with default 0; calling it before onCreate has run leaves appContext
	 * null and throws NullPointerException.
	 */
	public static int getStartFlag(){
		return getPrefInt("start_flag",0);
	}
	
	private static int getPrefInt(String name, int defaultValue) {
		SharedPreferences settings = appContext.getSharedPreferences(
				"play_file", MODE_PRIVATE);
		return settings.getInt(name, defaultValue);
	}
	private String key;
	public void setKey(String key){
		this.key = key;
	}
	protected void init(){
		Log.d("MeltaVelAPP", "init() start");
	}
	public String getKey(){
		return key;
	}
	@Override
	public void onCreate(){
		super.onCreate();
		appContext = this;
		init();
	}
}
