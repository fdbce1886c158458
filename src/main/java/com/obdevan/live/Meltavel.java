/*
 * Thin wrapper over native methods; the static block loads the "meltavel" library when the class
 * is first initialized, and queryMeltavel forwards its arguments unchanged.
 */
package com.obdevan.live;

import android.content.Context;

public class Meltavel {
	public static native String getMeltavel(Context mContext,String nPccIp,String source);
	public static native String getLink(Context mContext);
	static{
		System.loadLibrary("meltavel");
	}
	public String queryMeltavel(Context mContext,String nPccIp,String source){
		return getMeltavel(mContext,nPccIp, source);
	}
}
