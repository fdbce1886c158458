/*
 * Logs a grid's focused descendant on every focus change, gained or lost; the dialog reference is
 * never read.
 */
package com.meltavel.recommend;

import android.view.View;

import com.obdevan.live.resource.Logger;

class FocusLogListener implements View.OnFocusChangeListener {

	final AppRecommendDialog dialog;
	FocusLogListener(
			AppRecommendDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.debug("AppRecommend", "view=>" + v.findFocus());
	}

}
