/*
 * Declares a play plugin that turns a channel link into a playable address.
 */
package com.meltavel.live.parser;

/**
 * 播放插件接口: 把频道链接解析为可播放的地址。
 */
public interface IPlay {

	public void returnIP();

	public String returnPlayUrl(String url);
}
