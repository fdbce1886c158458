/*
 * Declares a back-out plugin that takes a map of network pictures, builds its dialog and handles
 * clicks by button id.
 */
package com.meltavel.interfaces;

import android.app.Dialog;

import java.util.HashMap;

/**
 * 退出插件接口: 显示广告图片和退出/取消按钮的对话框。
 */
public interface IBack {

	public void setNetPic(HashMap pictures);

	public Dialog setView();

	public void clickButtonID(int id);
}
