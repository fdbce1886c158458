package com.meltavel.live.parser;

/**
 * 定制插件接口。
 */
public interface IMaked {
}
