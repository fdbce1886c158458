/*
 * Handles a click on a channel row: the clicked entry of the shared channelList supplies both the
 * link to load and the name shown in the header.
 */
package com.obdevan.live.tvback;

import android.view.View;
import android.widget.AdapterView;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final TVBackActivity activity;

    GroupItemClickListener(TVBackActivity tvBackActivity) {
        activity = tvBackActivity;
    }


    public void onItemClick(AdapterView adapterView, View view, int position,
                            long id) {
        String channelUrl = TVBackActivity.channelList.get(position).getLink();
        // The link is handed to loadList with type 3 before the channel name label is updated.
        activity.loadList(channelUrl, 3);
        activity.channelNameText.setText(TVBackActivity.channelList.get(position).getChannelName());
    }
}
