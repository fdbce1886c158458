/*
 * Each selection change calls the activity's resetMenuTimeout; onNothingSelected is left empty, so
 * a cleared selection makes no call at all.
 */
package com.quavinia.gqtvlive.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the menu open while its selection moves.
 */
class MenuSelectListener implements AdapterView.OnItemSelectedListener {
	final LiveActivity activity;

	MenuSelectListener(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.resetMenuTimeout();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
