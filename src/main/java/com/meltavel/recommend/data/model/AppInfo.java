/*
 * Plain bean for one recommended app: name, package name, icon and apk addresses, and a
 * downloading flag.
 */
package com.meltavel.recommend.data.model;

/**
 * 推荐应用：名称、包名、图标地址、apk下载地址及下载状态
 */
public class AppInfo {
	private String name = null;
	/**
	 * AppDownloadTask names the apk file after this, so two downloads of the same package write
	 * the same file.
	 */
	private String packageName = null;
	private String iconUrl = null;
	private String apkUrl = null;
	/**
	 * AppDownloadTask sets this true while the apk is fetched and false when the transfer ends,
	 * whether it succeeded or failed.
	 */
	private boolean downloading = false;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public boolean isDownloading() {
		return downloading;
	}
	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}
}
