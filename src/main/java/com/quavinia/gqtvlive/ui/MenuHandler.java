/*
 * Handles menu messages: 0 shows the DisplaySettings label whose index arrives in msg.obj as an
 * Integer, and 2 dismisses the menu dialog only when it exists and is showing.
 */
package com.quavinia.gqtvlive.ui;

import android.os.Handler;
import android.os.Message;

class MenuHandler extends Handler {
    final LiveActivity activity;

    MenuHandler(LiveActivity activity) {
	this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
	switch (msg.what) {
	case 0:
	    int pos = 0;
	    try {
		pos = (Integer) msg.obj;
	    } catch (NumberFormatException e) {
	    }
	    activity.tipView.setText(DisplaySettings.labels[pos]);

	    break;
	case 2:
	    if (activity.menuDialog != null && activity.menuDialog.isShowing())
		activity.menuDialog.dismiss();
	    break;
	default:
	    break;
	}
	super.handleMessage(msg);
    }

}
