/*
 * Caches the label and icon views of one menu row, plus the adapter that created it.
 */
package com.obdevan.live.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MenuViewHolder {
	public TextView label;
	public ImageView icon;
	final MenuAdapter adapter;

	MenuViewHolder(MenuAdapter instance) {
		this.adapter = instance;
	}
}
