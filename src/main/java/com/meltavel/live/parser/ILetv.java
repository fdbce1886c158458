package com.meltavel.live.parser;

/**
 * 乐视插件接口。
 */
public interface ILetv {
}
