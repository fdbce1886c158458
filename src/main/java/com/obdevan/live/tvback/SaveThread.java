/*
 * Background thread that downloads the URL from the activity's downloadInfo into saveDir, under a
 * file name taken from that URL. It then reports the result through the activity's handler.
 */
package com.obdevan.live.tvback;

import android.os.Message;

import com.obdevan.live.tvback.util.CommonUtils;

import java.io.File;

class SaveThread extends Thread {
    final SaveClickListener owner;

    SaveThread(SaveClickListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        String s1 = owner.activity.downloadInfo.getUrl();
        String s2 = CommonUtils.getFileName(s1);
        File file = CommonUtils.downloadFile(TVBackActivity.saveDir, s1, s2, owner.activity.downloadDialog);
        // A null file marks a failed download: message 18 carries the saved File, while message 16
        // carries no object.
        if (file != null) {
            Message msg = Message.obtain();
            msg.what = 18;
            msg.obj = file;
            owner.activity.handler.sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = 16;
            owner.activity.handler.sendMessage(msg);
        }
        // The dialog is dismissed on both outcomes, after the result message has been queued.
        owner.activity.downloadDialog.dismiss();
    }
}
