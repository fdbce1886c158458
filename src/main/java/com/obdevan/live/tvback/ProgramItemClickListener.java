/*
 * Handles a click in the program list. A click on the program already recorded as playing returns
 * to the video. Any other click makes programList the play queue and starts that program.
 */
package com.obdevan.live.tvback;

import android.view.View;
import android.widget.AdapterView;

import com.obdevan.live.tvback.adapter.ProgramAdapter;
import com.obdevan.live.tvback.model.ProgramInfo;

import java.util.ArrayList;

/**
 * 节目列表点击选择
 */
class ProgramItemClickListener implements AdapterView.OnItemClickListener {
    final TVBackActivity activity;

    ProgramItemClickListener(TVBackActivity tvBackActivity) {
        activity = tvBackActivity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i,
                            long l) {
        // The record name is compared as selected day plus title, so the same title on another day
        // counts as a different program.
        if (activity.playRecord.getName().equals(TVBackActivity.selectedDay + TVBackActivity.programList.get(i).getTitle())) {
            activity.videoView.bringToFront();
            activity.switchView(0);
            // The controller is shown only while it is hidden, so a visible controller is left as
            // it is.
            if (!activity.controllerShown) {
                activity.showController();
            }
        } else {
            // clone gives playList its own list object, so later changes to programList's
            // membership do not alter the running queue. The ProgramInfo items themselves stay
            // shared between both lists.
            TVBackActivity.playList = (ArrayList<ProgramInfo>) TVBackActivity.programList.clone();
            activity.programIndex = i;
            activity.playRecord.setName(TVBackActivity.selectedDay + TVBackActivity.playList.get(activity.programIndex).getTitle());
            activity.programAdapter = new ProgramAdapter(
                    activity, TVBackActivity.playList);
            activity.programAdapter.notifyDataSetChanged();
            activity.programListView.setAdapter(activity.programAdapter);
            activity.programListView.setSelection(activity.programIndex);
            activity.loadPlayUrl(TVBackActivity.playList.get(activity.programIndex).getUrl(), 4);
        }
    }
}
