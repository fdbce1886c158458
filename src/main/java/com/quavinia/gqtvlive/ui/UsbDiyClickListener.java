package com.quavinia.gqtvlive.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * If the USB path in activity.usbPath is set, scans it for DIY files and
 * dismisses the dialog; otherwise asks with a toast to insert a USB drive.
 */
class UsbDiyClickListener implements View.OnClickListener {
    final LiveActivity activity;
    private final Dialog dialog;

    UsbDiyClickListener(LiveActivity activity, Dialog dialog) {
	this.activity = activity;
	this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
	// Null and empty both mean no drive was found. After the toast the dialog stays open.
	if (activity.usbPath == null || activity.usbPath.equals("")) {
	    Toast.makeText(activity, "请插入U盘 ", Toast.LENGTH_SHORT).show();
	} else {
	    activity.scanDiyFiles(new File(activity.usbPath));
	    dialog.dismiss();
	}
    }
}
