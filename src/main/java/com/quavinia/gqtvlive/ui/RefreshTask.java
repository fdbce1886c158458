package com.quavinia.gqtvlive.ui;

/**
 * When the no-network dialog is up, closes it and starts the resource
 * updates again; they end in the channel list loading.
 */
class RefreshTask {
	final LiveActivity activity;

	RefreshTask(LiveActivity activity) {
		this.activity = activity;
	}

	/**
	 * Does nothing unless the dialog is showing, so repeated calls don't start the updates again.
	 */
	void refresh() {
		if (activity.netErrorDialog != null && activity.netErrorDialog.isShowing()) {
			activity.netErrorDialog.dismiss();
			activity.resourceDownloader.startUpdates();
		}
	}
}
