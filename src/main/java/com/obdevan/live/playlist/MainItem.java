/*
 * Pairs a display name with a source string, both null until set; toString labels them with the
 * XML attribute names they are parsed from.
 */
package com.obdevan.live.playlist;

/**
 * 菜单项
 */
public class MainItem {
	private String name = null;
	private String src = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	@Override
	public String toString() {
		return "MainItem [list_name=" + name + ", list_src=" + src + "]";
	}

}
