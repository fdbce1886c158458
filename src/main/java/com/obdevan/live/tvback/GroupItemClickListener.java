package com.obdevan.live.tvback;

import android.view.View;
import android.widget.AdapterView;

import com.obdevan.live.model.ChannelInfo;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final TVBackActivity activity;

    GroupItemClickListener(TVBackActivity tvBackActivity) {
        activity = tvBackActivity;
    }


    public void onItemClick(AdapterView adapterView, View view, int position,
                            long id) {
        String channelUrl = ((ChannelInfo) TVBackActivity.channelList.get(position)).getLink();
        activity.loadList(channelUrl, 3);
        activity.channelNameText.setText(((ChannelInfo) TVBackActivity.channelList.get(position)).getChannelName());
    }
}
