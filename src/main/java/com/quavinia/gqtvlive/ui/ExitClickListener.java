package com.quavinia.gqtvlive.ui;

import android.content.DialogInterface;

/**
 * Dialog button listener that finishes the activity and dismisses
 * netErrorDialog.
 */
class ExitClickListener implements DialogInterface.OnClickListener {
	final LiveActivity activity;

	ExitClickListener(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Runs on every click: the activity is finished first, then netErrorDialog is dismissed.
		activity.finish();
		activity.netErrorDialog.dismiss();
	}
}
