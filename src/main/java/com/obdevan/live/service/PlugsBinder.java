/*
 * Binder that keeps a reference to the PlugsService it was built with.
 */
package com.obdevan.live.service;

import android.os.Binder;

/**
 * 插件绑定基础类
 * 
 * 
 */
public class PlugsBinder extends Binder {

	final PlugsService service;

	public PlugsBinder(PlugsService service) {
		this.service = service;
	}

}
