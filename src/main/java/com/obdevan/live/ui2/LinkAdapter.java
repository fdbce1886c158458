/*
 * List adapter that shows each playlist entry as a row with a zero-padded position number and the
 * film name. It reuses row views by storing the label in each view's tag.
 */
package com.obdevan.live.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavinia.gqtvlive.R;
import com.obdevan.live.playlist2.PtoP;

import java.util.ArrayList;

public class LinkAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private TextView label = null;
	private ArrayList items = null;

	public LinkAdapter(Context context,ArrayList items) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items=items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.fourlink, null);
			label=(TextView)convertView.findViewById(R.id.fourlink);
			convertView.setTag(label);
		}else {
			label=(TextView)convertView.getTag();
		}
		// Numbers are one-based and padded to three digits: position 0 shows 001, position 9 shows
		// 010, and position 99 shows 100.
		String value=""+(position+1);
		if(position<9){
			
			value="00"+(position+1);
		}else if(position<99)
		{
			value="0"+(position+1);
		}
		
		// Every item must be a PtoP, and a null film name shows as the word null.
		label.setText(value+"  "+((PtoP)items.get(position)).getFilmname());
		return convertView;
	}

}
