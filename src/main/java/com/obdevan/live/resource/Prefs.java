/*
 * Process-wide wrapper over the private "play_file" shared preferences, where the updaters and
 * tasks keep versions and flags.
 */
package com.obdevan.live.resource;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
	private static Prefs instance = null;
	private SharedPreferences prefs = null;

	private Prefs(Context context) {
		super();
		prefs = context.getSharedPreferences("play_file", Context.MODE_PRIVATE);
	}

	public static Prefs getInstance(Context context) {
		// The instance is built from the first context passed in, and later calls return it and
		// ignore their argument.
		if (instance == null) {
			instance = new Prefs(context);
		}
		return instance;
	}

	public void putInt(String key, int val) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, val);
		// commit writes synchronously, so the value is stored before this returns.
		editor.commit();
	}

	public void putString(String key, String val) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, val);
		editor.commit();
	}

	public int getInt(String key, int defVal) {
		return prefs.getInt(key, defVal);
	}

	public String getString(String key, String defVal) {
		return prefs.getString(key, defVal);
	}
}
