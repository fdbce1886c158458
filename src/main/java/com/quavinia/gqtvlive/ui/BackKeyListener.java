package com.quavinia.gqtvlive.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

/**
 * DialogInterface.OnKeyListener which, when the back key is released, closes
 * the menu if the menu list is visible or toggles the menu panel otherwise,
 * and consumes that key; all other keys are not consumed.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
    final LiveActivity activity;

    BackKeyListener(LiveActivity activity) {
	this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface mDialog, int keyCode, KeyEvent event) {
	// Only the release of back is handled; the press and every other key return false and reach
	// the dialog's default handling.
	if (event.getAction() == KeyEvent.ACTION_UP
		&& keyCode == KeyEvent.KEYCODE_BACK) {
	    if (activity.menuWheelList.getVisibility() == View.VISIBLE) {
		activity.dismissMenu();
	    } else {
		activity.toggleMenuPanel(true);
	    }

	    return true;
	}
	return false;
    }
}
