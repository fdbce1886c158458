/*
 * Mutable record of an id, a count and a name, defaulting to 0, 0 and an empty string.
 */
package com.obdevan.live.model;

public class PlayState {

	private int id = 0;
	private int count = 0;
	private String name = "";
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name){
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getName(){
		return name;
	}
}
