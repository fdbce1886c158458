/*
 * One playable piece of a programme. TVBackHandler plays the first segment's address; the name is
 * only stored.
 */
package com.obdevan.live.tvback.model;

/**
 * 节目的一个播放分段
 */
public class VideoSegment {
    private String name = null;
    private String url = null;

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
