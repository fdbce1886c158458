package com.quavinia.gqtvlive.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Dialog button listener that looks up the settings app's package; if
 * found, opens the system settings and dismisses netErrorDialog.
 * The activity is finished in every case.
 */
class SettingsClickListener implements DialogInterface.OnClickListener {
    final LiveActivity activity;

    SettingsClickListener(LiveActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	PackageManager packageManager = activity.appContext.getPackageManager();
	try {
	    // This call only checks that the settings package exists. If it is absent, settings stay
	    // closed and the dialog stays showing.
	    packageManager.getApplicationInfo(
		    "com.android.settings", 0);
	    Intent intent = new Intent();
	    intent.setAction(android.provider.Settings.ACTION_SETTINGS);
	    activity.startActivity(intent);
	    activity.netErrorDialog.dismiss();
	} catch (PackageManager.NameNotFoundException e) {

	}
	// Reached on both paths, so the activity closes whether or not settings opened.
	activity.finish();
    }
}
