/*
 * Bean for one replay programme: title, an address and a time string. ProgramAdapter shows the
 * time and title, and matches the title to find the playing programme.
 */
package com.obdevan.live.tvback.model;

/**
 * 回看节目：标题、分段列表地址、开始时间
 */
public class ProgramInfo {
    private String title = null;
    private String url = null;
    private String time = null;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
