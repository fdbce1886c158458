package com.obdevan.live.playlist2;

public class PtoP {

	private String filmname = null;
	private String serviceId = null;
	private String filmname2 = null;
	private String linkid = null;
	private String domain = null;

	public PtoP() {

	}

	public String getFilmname() {
		return filmname2;
	}
	
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	public String getFilmId() {
		return filmname;
	}

	public void setLinkid(String linkid) {
		this.linkid=linkid;
	}
	
	public void setFilmname(String filmname) {
		this.filmname2 = filmname;
	}

	public void setFilmId(String filmId) {
		this.filmname = filmId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	@Override
	public String toString() {
		return "PtoP [filmId=" + filmname + ", serviceId=" + serviceId
				+ ", filmname=" + filmname2 + ", linkid=" + linkid
				+ ", domain=" + domain + "]";
	}
	
	
}
