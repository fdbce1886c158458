/*
 * List adapter that shows the class name of each NetMedia in the given list, one row per item,
 * reusing recycled rows through a ClassViewHolder stored as the view's tag.
 */
package com.obdevan.live.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavinia.gqtvlive.R;
import com.obdevan.live.playlist.NetMedia;
import com.obdevan.live.resource.Logger;

import java.util.ArrayList;

public class ClassListAdapter extends BaseAdapter{
	private static final String TAG = ClassListAdapter.class.getSimpleName();
	
	private Context context = null;
	/**
	 * Raw list; getView casts each element to NetMedia, so an element of another type throws
	 * ClassCastException.
	 */
	private ArrayList items;
	/**
	 * Shared across calls; it only holds the holder of the row currently being bound.
	 */
	private ClassViewHolder holder; 
	public ClassListAdapter(Context context,ArrayList items){
		this.context = context; 
		this.items = items;
	}
	@Override
	public int getCount() {
		Logger.debug(TAG, "size-->"+items.size());
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			holder = new ClassViewHolder(this);
			// With a null root, the row layout's own layout_ attributes are not applied against
			// the parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_class, null);
			holder.textView = (TextView) convertView.findViewById(R.id.adapter_class_tv);
			// The font is loaded from assets for each newly inflated row; recycled rows keep the
			// typeface already set.
			Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/ArialBlack.ttf");; 
			holder.textView.setTypeface(tf);     
			convertView.setTag(holder);
		}else{
			holder = (ClassViewHolder) convertView.getTag();
		}
		NetMedia item = (NetMedia) items.get(position);
		Logger.info(TAG, "class--"+item.getChannelClass());
		holder.textView.setText(item.getChannelClass());
		return convertView;
	}

}
