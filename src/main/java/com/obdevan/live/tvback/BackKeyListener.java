/*
 * Key listener that closes the activity's program dialog when the BACK key is pressed.
 */
package com.obdevan.live.tvback;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final TVBackActivity activity;

    BackKeyListener(TVBackActivity tvBackActivity) {
        activity = tvBackActivity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Acts on any action other than ACTION_UP, so the dialog closes on the press rather than
        // on the release.
        if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    activity.programDialog.dismiss();
                default:
                    break;
            }
        }
        // Returning false leaves the key event unconsumed, so other handlers still receive it.
        return false;
    }
}
