/*
 * Polls the service about once an hour for picture links. For each link it compares the link's
 * version with the one saved in preferences, and asks the service to download the picture when the
 * remote version is higher. The third field of a link picks the kind (startPicture, advertisingPic
 * or cachePic) and the preference key to compare against. The loop reads the service's isRunning
 * flag once per cycle, so a stop takes effect only after the current sleep ends.
 */
package com.obdevan.live.service;

import com.obdevan.live.model.LinkInfo;
import com.obdevan.live.resource.Prefs;

import java.util.ArrayList;

/**
 * 自定义请求检测线程
 */
class PictureCheckThread extends Thread {

    final PlugsService service;
    /**
     * Replaced with a fresh list from the service at the start of every cycle.
     */
    ArrayList<LinkInfo> items = null;

    PictureCheckThread(PlugsService service) {
        this.service = service;
    }

    @Override
    public void run() {
        super.run();
        while (service.isRunning) {
            items = service.getPictureLinks();

            for (LinkInfo item : items) {
                /**
                 * 对开机画面检测更新
                 */
                if (item.getThird().equals("startPicture")) {

                    try {
                        // A missing key yields "0.0", so any positive remote version triggers a
                        // download. For example, stored 1.5 against remote "2.0" gives 1.5 < 2.0
                        // and downloads, while equal versions do not.
                        String descrip = Prefs.getInstance(service.context).getString("start_pic", "0.0");
                        if (descrip.equals("") || descrip == null) {
                            service.downloadStartPicture(item.getFirst(), item.getSecond());
                        } else {
                            float a = Float.parseFloat(descrip);
                            if (a < Float.valueOf(item.getSecond())) {
                                service.downloadStartPicture(item.getFirst(), item.getSecond());
                            }
                        }
                    } catch (Exception e) {
                        // A failed parse or download on this link is printed, and the loop moves
                        // on to the next link.
                        e.printStackTrace();
                    }
                }
                /**
                 * 对广告
                 */
                else if (item.getThird().equals("advertisingPic")) {
                    // Advertising and cache pictures are checked only when the fourth field is
                    // exactly "true".
                    if (item.getFourth().equals("true")) {
                        String a = Prefs.getInstance(service.context).getString("advertising_pic", "0.0");
                        if (a.equals("") || a == null) {
                            service.downloadAdvertisingPicture(item.getFirst(), item.getSecond());
                        } else {
                            float b = Float.parseFloat(a);
                            if (b < Float.valueOf(item.getSecond())) {
                                service.downloadAdvertisingPicture(item.getFirst(), item.getSecond());
                            }
                        }
                    }

                }
                /**
                 * 对缓存图片
                 */
                else if (item.getThird().equals("cachePic")) {
                    if (item.getFourth().equals("true")) {
                        String a = Prefs.getInstance(service.context).getString("cache_pic", "0.0");
                        if (a.equals("") || a == null) {
                            service.downloadCachePicture(item.getFirst(), item.getSecond());
                        } else {
                            float b = Float.parseFloat(a);
                            if (b < Float.valueOf(item.getSecond())) {
                                service.downloadCachePicture(item.getFirst(), item.getSecond());
                            }
                        }
                    }

                }

            }
            try {
                // 60 * 60 * 1000 = 3,600,000 ms, so there is one hour between polls.
                Thread.sleep(60 * 60 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
