package com.quavinia.gqtvlive.ui;

import android.app.Dialog;
import android.view.View;

import java.io.File;

/**
 * Loads the DIY file named by activity.diyFileName from the app's files
 * directory and dismisses the dialog.
 */
class LocalDiyClickListener implements View.OnClickListener {
    final LiveActivity activity;
    private final Dialog dialog;

    LocalDiyClickListener(LiveActivity activity, Dialog dialog) {
	this.activity = activity;
	this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

	// diyFileName is read at click time, not when the listener is made.
	File file = new File(activity.getFilesDir() + File.separator
		+ activity.diyFileName);
	activity.loadDiyFile(file, false);
	// Dismissed only after loadDiyFile returns.
	dialog.dismiss();

    }
}
