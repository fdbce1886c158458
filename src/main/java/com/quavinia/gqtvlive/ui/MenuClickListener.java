package com.quavinia.gqtvlive.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A click on the menu opens the item's choices; a click on a choice applies
 * it to the item selected in the menu.
 */
class MenuClickListener implements AdapterView.OnItemClickListener {
	final LiveActivity activity;

	MenuClickListener(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == activity.menuWheelList) {
			activity.handleMenuItem(position, true);
		} else {
			activity.handleMenuItem(activity.menuWheelList.getSelectedItemPosition(), false);
		}
	}
}
