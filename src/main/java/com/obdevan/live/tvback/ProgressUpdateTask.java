/*
 * Runnable that updates the progress bar and the elapsed-time text from the video position, and
 * posts progressRunnable again to repeat.
 */
package com.obdevan.live.tvback;

import com.obdevan.live.tvback.util.CommonUtils;

class ProgressUpdateTask implements Runnable {
    final TVBackActivity activity;

    ProgressUpdateTask(TVBackActivity tvBackActivity) {
        activity = tvBackActivity;
    }

    // 每秒刷新一次播放进度，每个分段按 300000 毫秒累计
    @Override
    public void run() {
        activity.currentPosition = activity.videoView.getCurrentPosition();
        // The offset turns a position inside one segment into a position in the whole program; for
        // example, segment 2 at 45000 ms gives 645000.
        activity.currentPosition = activity.currentPosition + activity.segmentIndex * 300000;
        activity.progressBar.setProgress(activity.currentPosition);
        activity.progressHandler.postDelayed(activity.progressRunnable, 1000L);
        activity.currentTimeText.setText(CommonUtils.formatTime(activity.currentPosition));
    }
}
