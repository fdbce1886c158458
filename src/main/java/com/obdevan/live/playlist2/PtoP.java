/*
 * Holds the text of one playlist entry: film id, server id, film name, link id and domain. Each
 * value is set by its own setter and stays null until set. Only the film id and the film name can
 * be read back, and toString prints all five.
 */
package com.obdevan.live.playlist2;

public class PtoP {

	private String filmId = null;
	private String serviceId = null;
	private String filmName = null;
	private String linkid = null;
	private String domain = null;

	public PtoP() {

	}

	public String getFilmname() {
		return filmName;
	}
	
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	public String getFilmId() {
		return filmId;
	}

	public void setLinkid(String linkid) {
		this.linkid=linkid;
	}
	
	public void setFilmname(String filmname) {
		this.filmName = filmname;
	}

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	@Override
	public String toString() {
		// A field that was never set prints as the word null.
		return "PtoP [filmId=" + filmId + ", serviceId=" + serviceId
				+ ", filmname=" + filmName + ", linkid=" + linkid
				+ ", domain=" + domain + "]";
	}
	
	
}
