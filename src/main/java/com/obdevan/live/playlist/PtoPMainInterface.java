package com.obdevan.live.playlist;

import java.util.ArrayList;

public class PtoPMainInterface {

	public PtoPMainInterface() {
		mainItems = new ArrayList();
	}

	private ArrayList mainItems = null;

	public ArrayList getMainItems() {
		return mainItems;
	}

	@Override
	public String toString() {
		return "PtoPMainInterface [mainItems=" + mainItems + "]";
	}

}
