/*
 * Closes the dialog handed in at construction whenever the view it listens on is clicked; the
 * activity reference is only stored.
 */
package com.quavinia.gqtvlive.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that dismisses the given dialog.
 */
class DismissClickListener implements View.OnClickListener {
    final LiveActivity activity;
    private final Dialog dialog;

    DismissClickListener(LiveActivity activity, Dialog dialog) {
	this.activity = activity;
	this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
	dialog.dismiss();
    }
}
