/*
 * Adapter over a string array that marks one selected row by showing its icon; setSelected moves
 * the mark and redraws the list.
 */
package com.obdevan.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavinia.gqtvlive.R;

public class MenuAdapter extends BaseAdapter {

	private Context context;
	private String[] items;
	/**
	 * Position whose icon is visible; -1, or any value outside the array, leaves every icon
	 * hidden.
	 */
	private int selected = -1;
	private MenuViewHolder holder;

	public void setSelected(int selected) {
		this.selected = selected;
		// Makes the attached list rebind its rows so both the old and the new selection update.
		this.notifyDataSetChanged();
	}

	public MenuAdapter(Context context, String[] items, int selected) {
		this.items = items;
		this.context = context;
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new MenuViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_menu_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.adapter_menu_item_iv);
			holder.label = (TextView) convertView
					.findViewById(R.id.adapter_menu_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}

		if (selected == position) {
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			// Inside wheelView, unselected icons are GONE so they take no space; in other lists
			// they are INVISIBLE, keeping their room so labels stay aligned.
			if (parent.getId() == R.id.wheelView) {
				holder.icon.setVisibility(View.GONE);
			} else {
				holder.icon.setVisibility(View.INVISIBLE);
			}

		}
		holder.label.setText(items[position]);
		return convertView;
	}

}
