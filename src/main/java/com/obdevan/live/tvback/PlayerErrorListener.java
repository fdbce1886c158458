/*
 * On a player error, stops the video, clears the playing flag and shows a busy-server dialog whose
 * single button closes it.
 */
package com.obdevan.live.tvback;

import android.app.AlertDialog;
import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final TVBackActivity activity;

    PlayerErrorListener(TVBackActivity tvBackActivity) {
        activity = tvBackActivity;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int j) {
        activity.videoView.stopPlayback();
        activity.isPlaying = false;
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(
                activity);
        localBuilder.setMessage("对不起！服务器忙...");
        localBuilder.setNegativeButton("确定", new ErrorDialogClickListener(
                this));
        localBuilder.create().show();
        // Returning false reports to the player that the error was not handled here.
        return false;
    }
}
