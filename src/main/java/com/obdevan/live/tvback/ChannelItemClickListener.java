/*
 * Handles a click on a row of the shared playList. It makes that row the current program and
 * records its name. It then rebinds one new adapter to both the program list and the dialog list
 * and asks the activity to load the row's stream.
 */
package com.obdevan.live.tvback;

import android.view.View;
import android.widget.AdapterView;

import com.obdevan.live.tvback.adapter.ProgramAdapter;

/**
 * 节目列表点击播放
 */
class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    final TVBackActivity activity;

    ChannelItemClickListener(TVBackActivity tvBackActivity) {
        activity = tvBackActivity;
    }

    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        activity.programIndex = i;
        // The record name is the selected day number followed by the title; for example, day 2 and
        // title News give 2News.
        activity.playRecord.setName(TVBackActivity.selectedDay + TVBackActivity.playList.get(activity.programIndex).getTitle());
        activity.programAdapter = new ProgramAdapter(activity,
                TVBackActivity.playList);
        activity.programAdapter.notifyDataSetChanged();
        activity.programListView.setAdapter(activity.programAdapter);
        activity.programListView.setSelection(activity.programIndex);
        activity.dialogListView.setAdapter(activity.programAdapter);
        activity.dialogListView.setSelection(activity.programIndex);
        // Type 4 is the same value the completion and program-click handlers pass when they start
        // a program.
        activity.loadPlayUrl(TVBackActivity.playList.get(activity.programIndex).getUrl(), 4);
    }

}
