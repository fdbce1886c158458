/*
 * When a clip ends, playback moves to the next segment of the current program, then to the next
 * program, and stops when neither is left.
 */
package com.obdevan.live.tvback;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final TVBackActivity activity;

    PlayerCompletionListener(TVBackActivity tvBackActivity) {
        activity = tvBackActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // isPlaying is cleared first and set back only on the branches that start something new.
        activity.isPlaying = false;
        // A next segment exists when the size exceeds segmentIndex + 1. For example, size 3 with
        // index 1 plays segment 2, while index 2 falls through to the program check.
        if (TVBackActivity.segmentList != null && TVBackActivity.segmentList.size() > 1 + activity.segmentIndex) {
            activity.isPlaying = true;
            activity.segmentIndex = activity.segmentIndex + 1;
            activity.videoView.setVideoPath(TVBackActivity.segmentList.get(activity.segmentIndex).getUrl());
        } else if (TVBackActivity.playList != null && TVBackActivity.playList.size() > 1 + activity.programIndex) {
            activity.isPlaying = true;
            activity.programIndex = activity.programIndex + 1;
            activity.loadPlayUrl(TVBackActivity.playList.get(activity.programIndex).getUrl(), 4);
        } else
            activity.videoView.stopPlayback();
    }
}
