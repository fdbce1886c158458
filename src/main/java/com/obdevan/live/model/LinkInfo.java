/*
 * Holds four independent strings named first to fourth, each null until set; the accessors store
 * and return them without checks.
 */
package com.obdevan.live.model;

public class LinkInfo {
	private String first = null;
	private String second = null;
	private String third = null;
	private String fourth = null;
	public String getFourth() {
		return fourth;
	}
	public void setFourth(String fourth) {
		this.fourth = fourth;
	}
	public String getFirst() {
		return first;
	}
	public void setFirst(String first) {
		this.first = first;
	}
	public String getSecond() {
		return second;
	}
	public void setSecond(String second) {
		this.second = second;
	}
	public String getThird() {
		return third;
	}
	public void setThird(String third) {
		this.third = third;
	}
}
