/*
 * One node of the playlist tree built by ChannelListParser; type selects which fields are
 * meaningful and children holds the next level down. String fields start empty rather than null.
 */
package com.obdevan.live.playlist;

import java.util.ArrayList;

/*
 * 节点层级: class -> channel -> tvlink，type 依次为 0、1、2，
 * 下一级节点保存在 children 中。
 */
public class NetMedia {
	/**
	 * Public and assigned directly by the parser: 0, 1 or 2.
	 */
	public int type;
	private String channelClass = "";
	private String channelName = "";
	private String link = "";
	private String source = "";
	/**
	 * Stays 0 unless the parser sets it on a channel node, where a new parser starts numbering at
	 * 1.
	 */
	private int channelIndex = 0;
	private ArrayList<NetMedia> children = new ArrayList<NetMedia>();
	private String epg = "";

	public String getEpg() {
		return epg;
	}

	public void setChannelIndex(int index) {
		this.channelIndex = index;
	}

	public void setEpg(String epg) {
		this.epg = epg;
	}

	/**
	 * Replaces the list outright; the raw type lets any element type in, which later casts to
	 * NetMedia would reject.
	 */
	public void setChildren(ArrayList children) {
		this.children = children;
	}

	/**
	 * Returns the live list, so callers that add to it modify this node.
	 */
	public ArrayList<NetMedia> getChildren() {
		return children;
	}

	public void setChannelClass(String channelClass) {
		this.channelClass = channelClass;
	}

	public String getChannelClass() {
		return channelClass;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getLink() {
		return link;
	}

	@Override
	public String toString() {
		return "NetMedia [channleClass=" + channelClass + ", channlename="
				+ channelName + ", link=" + link + ", source=" + source + "]";
	}

}
