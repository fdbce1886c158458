/*
 * Once a stream is prepared, the header texts and the program list are brought in line with
 * programIndex. Playback and the progress updates then start, and the loading indicator is hidden.
 */
package com.obdevan.live.tvback;

import android.media.MediaPlayer;

import com.obdevan.live.tvback.adapter.ProgramAdapter;
import com.obdevan.live.tvback.util.CommonUtils;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final TVBackActivity activity;

    PlayerPreparedListener(TVBackActivity tvBackActivity) {
        activity = tvBackActivity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        activity.currentProgramText.setText(TVBackActivity.playList.get(activity.programIndex).getTitle());
        // The last program has no next title, so a fixed placeholder text is shown; for example,
        // size 5 with index 4 gives 5 <= 5.
        if (TVBackActivity.playList.size() <= 1 + activity.programIndex)
            activity.nextProgramText.setText("以实际播放节目为准");
        else
            activity.nextProgramText.setText(TVBackActivity.playList.get(activity.programIndex + 1)
                    .getTitle());
        activity.playRecord.setName(TVBackActivity.selectedDay + TVBackActivity.playList.get(activity.programIndex).getTitle());
        // ArrayList.equals compares elements in order. A fresh adapter is therefore built only
        // while playList holds the same programs as programList; otherwise the existing adapter is
        // rebound.
        if (TVBackActivity.playList.equals(TVBackActivity.programList)) {
            activity.programAdapter = new ProgramAdapter(
                    activity, TVBackActivity.playList);
            activity.programAdapter.notifyDataSetChanged();
        }
        activity.programListView.setAdapter(activity.programAdapter);
        activity.programListView.setSelection(activity.programIndex);
        activity.videoView.start();
        activity.startProgressUpdate();
        CommonUtils.hideLoading();
        activity.playRecord.setName(TVBackActivity.selectedDay + TVBackActivity.playList.get(activity.programIndex).getTitle());
    }
}
