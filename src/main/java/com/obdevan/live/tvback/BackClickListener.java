/*
 * Dialog button handler that, whatever button index it receives, tells the owning activity the
 * download was skipped by calling onDownloadSkipped.
 */
package com.obdevan.live.tvback;

import android.content.DialogInterface;

class BackClickListener implements DialogInterface.OnClickListener {
    final TVBackActivity activity;

    BackClickListener(TVBackActivity tvBackActivity) {
        activity = tvBackActivity;
    }

    @Override
    public void onClick(
            DialogInterface dialogInterface, int i) {
        activity.onDownloadSkipped();
    }
}
