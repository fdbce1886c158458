/*
 * Caches one row's TextView and keeps a reference to the adapter that created it.
 */
package com.obdevan.live.adapter;

import android.widget.TextView;

class ClassViewHolder {
	public TextView textView;
	final ClassListAdapter adapter;
	ClassViewHolder(ClassListAdapter instance){
		this.adapter = instance;
	}
}
