/*
 * Runs on the UI thread and acts on loader and download results by message code. Every message
 * first hides the loading spinner. The codes fill the day buttons or the channel or programme
 * list, play the first segment, open the installer for a downloaded package, or compare update
 * versions. It calls back into TVBackActivity to continue the load chain, so the static list for a
 * message must be filled before that message is sent.
 */
package com.obdevan.live.tvback;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import com.quavinia.gqtvlive.R;
import com.obdevan.live.model.ChannelInfo;
import com.obdevan.live.resource.AppUtil;
import com.obdevan.live.tvback.adapter.ProgramAdapter;
import com.obdevan.live.tvback.model.ScheduleInfo;
import com.obdevan.live.tvback.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * TVBackActivity 的消息：列表解析完成、下载结果、升级检查
 */
class TVBackHandler extends Handler {
    final TVBackActivity activity;

    TVBackHandler(TVBackActivity tvBackActivity) {
        activity = tvBackActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        CommonUtils.hideLoading();
        switch (msg.what) {
            case 1:
                // 7天节目单
                for (int i = 0; i < TVBackActivity.scheduleList.size(); i++) {
                    ScheduleInfo day = TVBackActivity.scheduleList.get(i);
                    TVBackActivity.dayButtons[i].setText(day.getName() + "\n" + day.getDate());
                }
                activity.selectDay(TVBackActivity.selectedDay);
                break;
            case 2:
                // Channel names become plain one-line rows. The list takes focus so the remote can
                // move through it at once.
                ArrayList<String> names = new ArrayList<String>();
                for (ChannelInfo channel : TVBackActivity.channelList) {
                    names.add(channel.getChannelName());
                }
                activity.channelListView.setAdapter(new ArrayAdapter<String>(activity,
                        android.R.layout.simple_list_item_1, names));
                activity.channelListView.requestFocus();
                break;
            case 5:
                activity.programAdapter = new ProgramAdapter(activity, TVBackActivity.programList);
                activity.programListView.setAdapter(activity.programAdapter);
                break;
            case 6:
                // 分段地址已取得，播放第一段
                activity.videoView.setVideoPath(TVBackActivity.segmentList.get(0).getUrl());
                break;
            case 16:
                // A failed update download falls back to loading the channels.
                CommonUtils.showToast(activity, activity.getString(R.string.tv_back_download_failed), R.drawable.toast_err);
                activity.onDownloadSkipped();
                break;
            case 18:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // msg.obj must be the downloaded File.
                intent.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
                activity.startActivity(intent);
                break;
            case 19:
                // Both strings are parsed as floats. For example, remote 1.3 against installed 1.2
                // shows the dialog; an equal or lower remote version goes straight to the
                // channels.
                if (Float.parseFloat(activity.downloadInfo.getVersion()) > Float.parseFloat(AppUtil.getVersionName(activity))) {
                    // Not cancelable, so the user has to pick one of the two buttons.
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.tv_back_update_title)
                            .setMessage(activity.downloadInfo.getDescription())
                            .setCancelable(false)
                            .setPositiveButton(R.string.tv_back_update, new SaveClickListener(activity))
                            .setNegativeButton(R.string.tv_back_cancel, new BackClickListener(activity))
                            .show();
                } else {
                    activity.onDownloadSkipped();
                }
                break;
        }
    }
}
