/*
 * Hourly loop that fetches plug-in links from the service. For each kind named in the third field,
 * it downloads the plug-in when the second field parses to a higher version than the one saved
 * under that kind's preference key. Stored versions default to "0.0", so a first run downloads any
 * positive version. The loop stops only when the service's isRunning flag is false at the top of a
 * cycle.
 */
package com.obdevan.live.service;

import com.obdevan.live.model.LinkInfo;
import com.obdevan.live.resource.Prefs;

import java.util.ArrayList;

/**
 * 自定义请求检测线程
 * 
 */
class PlugsCheckThread extends Thread {

	final PlugsService service;
	/**
	 * Refilled from getPlugsLinks at the start of each cycle.
	 */
	ArrayList<LinkInfo> items = null;

	PlugsCheckThread(PlugsService service) {
		this.service = service;
	}

	@Override
	public void run() {
		super.run();
		while (service.isRunning) {
			items = service.getPlugsLinks();

			for (LinkInfo item : items) {
				/**
				 * 直播间插件检测更新
				 */
				if (item.getThird().equals("livePlugs")) {
					try {
						String descrip = Prefs.getInstance(service.context).getString("plugs",
								"0.0");
						if (descrip.equals("") || descrip == null) {
							service.downloadLivePlugs(item.getFirst(), item.getSecond());
						} else {
							float a = Float.parseFloat(descrip);
							if (a < Float.valueOf(item.getSecond())) {
								service.downloadLivePlugs(item.getFirst(), item.getSecond());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// An error on one link is printed and the loop continues with the next
						// link, so one bad version string does not stop the others.
						continue;
					}

				}
				/**
				 * 背景广告插件检测更新
				 */
				else if (item.getThird().equals("backPlugs")) {
					try {
						// Background plug-ins keep their version under the "advertising_plugs"
						// key, not under a key named after the kind.
						String a = Prefs.getInstance(service.context).getString("advertising_plugs",
								"0.0");
						if (a.equals("") || a == null) {
							service.downloadBackPlugs(item.getFirst(), item.getSecond());
						} else {
							float b = Float.parseFloat(a);
							if (b < Float.valueOf(item.getSecond())) {
								service.downloadBackPlugs(item.getFirst(), item.getSecond());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
							continue;
					}

				}
				/**
				 *  letv插件检测更新
				 */
				else if (item.getThird().equals("letvPlugs")) {
					try {
						String a = Prefs.getInstance(service.context).getString("letv_plugs", "0.0");
						if (a.equals("") || a == null) {
							service.downloadLetvPlugs(item.getFirst(), item.getSecond());
						} else {
							float b = Float.parseFloat(a);
							if (b < Float.valueOf(item.getSecond())) {
								service.downloadLetvPlugs(item.getFirst(), item.getSecond());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
			try {
				Thread.sleep(60*60*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
