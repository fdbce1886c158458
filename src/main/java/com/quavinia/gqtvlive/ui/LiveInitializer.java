package com.quavinia.gqtvlive.ui;

import android.content.Context;

/**
 * Shows the loading dialog while the live data loads; hideLoadingOverlay
 * dismisses it.
 */
class LiveInitializer {
	final LiveActivity activity;

	LiveInitializer(LiveActivity activity, Context context) {
		this.activity = activity;
		activity.loadingDialog.show();
	}
}
