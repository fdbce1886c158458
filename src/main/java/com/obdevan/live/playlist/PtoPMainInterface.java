/*
 * Holds the MainItem list built by MainInterfaceParser.
 */
package com.obdevan.live.playlist;

import java.util.ArrayList;

public class PtoPMainInterface {

	public PtoPMainInterface() {
		mainItems = new ArrayList<MainItem>();
	}

	/**
	 * Initializers run before the constructor body, so this null is overwritten and the list is
	 * non-null after construction.
	 */
	private ArrayList<MainItem> mainItems = null;

	public ArrayList<MainItem> getMainItems() {
		return mainItems;
	}

	@Override
	public String toString() {
		return "PtoPMainInterface [mainItems=" + mainItems + "]";
	}

}
