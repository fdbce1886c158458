/*
 * Plain holder for one channel: its class, icon, name, link, source and epg string, each null
 * until its setter is called, with no checks or conversion in any accessor.
 */
package com.obdevan.live.model;

import android.graphics.drawable.Drawable;

public class ChannelInfo {
	private String channelClass = null;
	private Drawable icon = null;
	private String channelName = null;
	private String link = null;
	private String source = null;
	private String epg = null;
	
	public Drawable getIcon(){
		return icon;
	}
	public void setIcon(Drawable icon){
		this.icon = icon;
	}
	public void setLink(String link){
		this.link = link;
	}
	public String getLink(){
		return link;
	}
	public void setChannelClass(String channelClass){
		this.channelClass = channelClass;
	}
	public String getChannelClass(){
		return channelClass;
	}
	public void setChannelName(String channelName){
		this.channelName = channelName;
	}
	public String getChannelName(){
		return channelName;
	}
	public void setSource(String source){
		this.source = source;
	}
	public String getSource(){
		return source;
	}
	public void setEpg(String epg){
		this.epg = epg;
	}
	public String getEpg(){
		return epg;
	}
}
