/*
 * Bean for one day of the schedule. TVBackHandler writes the name and date onto a day button, and
 * selectDay loads the address as that day's programme list.
 */
package com.obdevan.live.tvback.model;

/**
 * 一天的节目单：星期、日期、节目列表地址
 */
public class ScheduleInfo {
    private String name = null;
    private String date = null;
    private String url = null;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
