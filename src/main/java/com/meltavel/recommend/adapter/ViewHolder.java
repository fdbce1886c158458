/*
 * Holds one grid cell's icon and name views, stored as the cell's tag so recycled cells can be
 * rebound.
 */
package com.meltavel.recommend.adapter;

import android.widget.ImageView;
import android.widget.TextView;

//缓存内容布局界面
class ViewHolder {
	final AppAdapter adapter;
	//应用程序文本名
	public TextView label = null;
	//应用程序icon
	public ImageView icon = null;
	
	ViewHolder(AppAdapter adapter) {
		this.adapter = adapter;
	}
}
