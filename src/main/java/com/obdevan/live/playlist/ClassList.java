/*
 * Top-level container whose list is created at construction; getItems returns that live list,
 * which the parser fills directly, and toString joins the items with no separator.
 */
package com.obdevan.live.playlist;

import java.util.ArrayList;

public class ClassList {

	private ArrayList<NetMedia> items = null;

	public ClassList() {
		items = new ArrayList<NetMedia>();
	}

	public ArrayList<NetMedia> getItems() {
		return this.items;
	}

	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < items.size(); i++) {
			sb.append(items.get(i).toString());
		}
		return sb.toString();
	}
}
