/*
 * Thread that fetches the picture list from the loader and handles each entry by its third field.
 * Some entries go to the handler as message objects. Others are version-checked against Prefs and
 * then either downloaded through the loader or reported with their message code. "apprecommend"
 * only stores a flag.
 */
package com.obdevan.live.resource;

import android.os.Message;

import com.obdevan.live.model.LinkInfo;

import java.util.ArrayList;

class PictureUpdater extends Thread { // 检测图片配置升级线程

	final ResourceDownloader loader;
	ArrayList items = null;

	PictureUpdater(ResourceDownloader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		super.run();
		items = loader.fetchPictureList();
		// When startPictureFlag is 0, message 176 with adFlagState is sent once, before any list
		// entry is handled.
		if (loader.startPictureFlag == 0) {
			Message msg = new Message();
			msg.what = 176;
			msg.arg1 = loader.adFlagState;
			loader.handler.sendMessage(msg);
		}
		for (LinkInfo item : (ArrayList<LinkInfo>)items) {
			if (item.getThird().equals("shafaService")) {
				Message message = new Message();
				message.obj = item;
				message.what = 208;
				loader.handler.sendMessage(message);
			} else if (item.getThird().equals("startPicture")) { // 开机画面
				try {
					String version = Prefs.getInstance(loader.context).getString("start_pic", "0.0");
					if (version.equals("") || version == null) {
						loader.downloadMeltavel(item.getFirst(), item.getSecond());
					} else {
						// Uses the same float comparison as ConfigUpdater: a stored "0.0" against
						// a listed "1.0" starts downloadMeltavel, while equal versions send 175
						// with adFlagState, which is what MeltavelTask sends after a download.
						if (Float.parseFloat(version) < Float.valueOf(item.getSecond())) {
							loader.downloadMeltavel(item.getFirst(), item.getSecond());
						} else {
							Message msg = new Message();
							msg.what = 175;
							msg.arg1 = loader.adFlagState;
							loader.handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (item.getThird().equals("advertisingPic")) { // 广告画面
				// Only a fourth field of exactly "true" enables the version check, and anything
				// else, null included, sends 177 with the item directly.
				if ("true".equals(item.getFourth())) {
					String version2 = Prefs.getInstance(loader.context).getString("advertising_pic", "0.0");
					if (version2.equals("") || version2 == null) {
						loader.downloadAdvertising(item);
					} else {
						if (Float.parseFloat(version2) < Float.valueOf(item.getSecond())) {
							loader.downloadAdvertising(item);
						} else {
							Message msg = new Message();
							msg.obj = item;
							msg.what = 177;
							loader.handler.sendMessage(msg);
						}
					}
				} else {
					Message msg = new Message();
					msg.obj = item;
					msg.what = 177;
					loader.handler.sendMessage(msg);
				}
			} else if (item.getThird().equals("cachePic")) { // 缓存配置
				// Unlike the advertising branch, a fourth field other than "true" sends no message
				// for this entry.
				if (item.getFourth().equals("true")) { // 缓存控制
					String version3 = Prefs.getInstance(loader.context).getString("cache_pic", "0.0");
					if (version3.equals("") || version3 == null) {
						loader.downloadCacheImages(item.getFirst(), item.getSecond());
					} else {
						if (Float.parseFloat(version3) < Float.valueOf(item.getSecond())) {
							loader.downloadCacheImages(item.getFirst(), item.getSecond());
						} else {
							// CacheDownloadTask sends this same 205 after saving, but only this
							// path attaches the item as obj.
							Message msg = new Message();
							msg.obj = item;
							msg.what = 205;
							loader.handler.sendMessage(msg);
						}
					}
				}
			} else if (item.getThird().equals("apprecommend")) {
				Prefs.getInstance(loader.context).putString("apprecommend_flag", item.getFirst());
			}
		}
	}
}
