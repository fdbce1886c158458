/*
 * Receives the plugin info that PluginFetchThread fetches when PlaybackHandler gets message 175
 * and asks PackageManager whether the package named by its link is installed. A missing package is
 * signalled either by a null ApplicationInfo or by the lookup throwing. Both cases post the same
 * info to the activity's panelHandler as message 209 for that handler to act on.
 */
package com.quavinia.gqtvlive.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.obdevan.live.model.ChannelInfo;
import com.obdevan.live.task.ResultListener;

/**
 * Checks whether the package named by the fetched plugin info is installed;
 * if it is missing, forwards the info to the panel handler as message 209.
 */
class PackageCheckRetryCallback implements ResultListener {
    final PlaybackHandler handler;

    PackageCheckRetryCallback(PlaybackHandler handler) {
        this.handler = handler;
    }

    /**
     * Validation results are ignored; only onResult acts.
     */
    @Override
    public void onValidated(boolean valid) {
    }

    @Override
    public void onResult(Object result) {
        ChannelInfo pluginInfo = (ChannelInfo) result;
        PackageManager packageManager = handler.activity.appContext.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(pluginInfo.getLink(), 0);
            if (info == null) {

                Message msg = new Message();
                msg.what = 209;
                msg.obj = pluginInfo;

                handler.activity.panelHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            // getApplicationInfo throws NameNotFoundException for an absent package, so this
            // branch is the usual path for a missing plugin.
            Message msg = new Message();
            msg.what = 209;
            msg.obj = pluginInfo;

            handler.activity.panelHandler.sendMessage(msg);
        }
    }
}
