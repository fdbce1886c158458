/*
 * Holds the update file's version string, package address and description. TVBackHandler parses
 * the version as a float to compare it with the installed version name.
 */
package com.obdevan.live.tvback.model;

/**
 * 升级信息：版本、安装包地址、说明
 */
public class DownloadInfo {
    private String version = null;
    private String url = null;
    private String description = null;

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
