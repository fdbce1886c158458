/*
 * GridView that measures itself at full content height so every row shows inside a scrolling
 * parent.
 */
package com.meltavel.recommend.util;

import android.content.Context;
import android.widget.GridView;

/**
 * 放在ScrollView中时显示全部行的GridView
 */
public class AppGridView extends GridView {
	public AppGridView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can carry (MAX_VALUE >> 2, since the top two
		// bits hold the mode) lets the grid take the height of all its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
