/*
 * Thread that fetches the plugin list from the loader and handles each entry by its third field.
 * For the four plugin types it compares the version stored in Prefs with the listed one, then
 * either starts the matching download on the loader or sends that type's message code to the
 * handler. A "p2pServer" entry is written straight into Prefs.
 */
package com.obdevan.live.resource;

import com.obdevan.live.model.LinkInfo;

import java.util.ArrayList;

class ConfigUpdater extends Thread { // 检测视频配置升级线程

	final ResourceDownloader loader;
	ArrayList items = null;

	ConfigUpdater(ResourceDownloader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		super.run();
		items = loader.fetchPluginList();
		for (LinkInfo item : (ArrayList<LinkInfo>)items) {
			if (item.getThird().equals("livePlugs")) { // 直播配置
				try {
					String version = Prefs.getInstance(loader.context).getString("plugs", "0.0");
					if (version.equals("") || version == null) {
						loader.downloadLivePlugs(item.getFirst(), item.getSecond());
					} else {
						// Versions compare as floats: a stored "0.0" (the default when the key is
						// absent) against a listed "1.2" gives 0.0 < 1.2 and starts a download,
						// while a stored "1.2" against "1.2" sends 174 instead. A non-numeric
						// value throws, and the catch below skips only this entry.
						if (Float.parseFloat(version) < Float.valueOf(item.getSecond())) {
							loader.downloadLivePlugs(item.getFirst(), item.getSecond());
						} else {
							loader.handler.sendEmptyMessage(174);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (item.getThird().equals("backPlugs")) { // 回看配置
				try {
					String version2 = Prefs.getInstance(loader.context).getString("advertising_plugs", "0.0");
					if (version2.equals("") || version2 == null) {
						loader.downloadBackPlugs(item.getFirst(), item.getSecond());
					} else {
						if (Float.parseFloat(version2) < Float.valueOf(item.getSecond())) {
							loader.downloadBackPlugs(item.getFirst(), item.getSecond());
						} else {
							loader.handler.sendEmptyMessage(178);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (item.getThird().equals("letvPlugs")) { // 乐视配置
				try {
					String version2 = Prefs.getInstance(loader.context).getString("letv_plugs", "0.0");
					if (version2.equals("") || version2 == null) {
						loader.downloadLetv(item.getFirst(), item.getSecond());
					} else {
						if (Float.parseFloat(version2) < Float.valueOf(item.getSecond())) {
							loader.downloadLetv(item.getFirst(), item.getSecond());
						} else {
							loader.handler.sendEmptyMessage(206);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (item.getThird().equals("epgPlugs")) { // EPG配置
				try {
					String version2 = Prefs.getInstance(loader.context).getString("epg_plugs", "0.0");
					if (version2.equals("") || version2 == null) {
						loader.downloadEpgPlugs(item.getFirst(), item.getSecond());
					} else {
						if (Float.parseFloat(version2) < Float.valueOf(item.getSecond())) {
							loader.downloadEpgPlugs(item.getFirst(), item.getSecond());
						} else {
							// EpgPlugsTask sends this same code after a successful save, so the
							// handler gets 210 whether or not a download was needed.
							loader.handler.sendEmptyMessage(210);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (item.getThird().equals("p2pServer")) { // P2PServerlist配置
				Prefs.getInstance(loader.context).putString("p2p_server", item.getFirst());
				// Stores the first field as the server and the fourth as the MAC, with no version
				// check.
				Prefs.getInstance(loader.context).putString("p2p_mac", item.getFourth());
			}
		}
	}
}
