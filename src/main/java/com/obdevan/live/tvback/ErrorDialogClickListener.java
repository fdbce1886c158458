/*
 * Button handler for the playback error dialog; a click cancels the dialog and does nothing else.
 */
package com.obdevan.live.tvback;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final PlayerErrorListener owner;

    ErrorDialogClickListener(PlayerErrorListener listener) {
        owner = listener;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
