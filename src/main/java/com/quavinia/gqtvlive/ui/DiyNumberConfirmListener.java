package com.quavinia.gqtvlive.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Confirm button of the live number dialog. Stores the trimmed input in
 * activity.diyNumber; if it is not empty, downloads the DIY list from the
 * base URL at index 3 of previousGroup plus that number and dismisses the
 * dialog, otherwise asks for the number with a toast.
 */
class DiyNumberConfirmListener implements View.OnClickListener {
    final LiveActivity activity;
    private final EditText editText;
    private final Dialog dialog;

    DiyNumberConfirmListener(LiveActivity activity, EditText editText, Dialog dialog) {
	this.activity = activity;
	this.editText = editText;
	this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
	// Stored before the empty check, so an empty entry still replaces the previous number in the
	// activity.
	activity.diyNumber = editText.getText().toString().trim();
	if (!activity.diyNumber.equals("")) {
	    // Item 3 of previousGroup must exist. 192 is the handler case that parses diy.xml and then
	    // saves this number.
	    new ConfigDownloadThread(activity,
		    activity.previousGroup.getMainItems().get(3).getSrc()
			    + activity.diyNumber, "diy.xml",
		    192).start();
	    dialog.dismiss();
	} else {
	    Toast.makeText(activity, "请输入你的直播号", Toast.LENGTH_SHORT).show();
	}

    }
}
