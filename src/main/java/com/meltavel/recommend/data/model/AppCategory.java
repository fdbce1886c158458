/*
 * Holds a category name and a list of recommended apps. There is no setter, so callers fill the
 * list through the one instance getApps returns.
 */
package com.meltavel.recommend.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐应用分类：分类名及其下的应用(AppInfo)
 */
public class AppCategory {
	private String name = null;
	private List apps = new ArrayList();
	
	public AppCategory(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public List getApps() {
		return apps;
	}
}
