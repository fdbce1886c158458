/*
 * Wraps a list of playlist entries and turns an entry's position into a local segment address
 * built from that entry's film id.
 */
package com.obdevan.live.playlist2;

import java.util.ArrayList;

public class PtoPCollection {

	private ArrayList items = null;
	private int limit = 4;
	private int currentIndex = -1;
	
	public PtoPCollection() {
		items = new ArrayList();
	}
	
	public String getSegmentUrl(int idx) {
	    
		// Throws if idx is outside the list, and the cast assumes every item is a PtoP.
		PtoP p2p = (PtoP) items.get(idx);
		return "http://127.0.0.1:9906/" + p2p.getFilmId() + ".ts";
	}
	
	public ArrayList getItems() {
		return items;
	}
	
	public String toString() {
		
		return "PtoPCollection [p2p=" + items.toString() + "]";
	}
}
