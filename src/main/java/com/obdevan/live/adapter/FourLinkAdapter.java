/*
 * List adapter that renders each NetMedia as its channel index, zero-padded to three digits, then
 * two spaces and the channel name; recycled rows keep their TextView directly as the view tag.
 */
package com.obdevan.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavinia.gqtvlive.R;
import com.obdevan.live.playlist.NetMedia;

import java.util.ArrayList;

public class FourLinkAdapter extends BaseAdapter{
	private static final String TAG = FourLinkAdapter.class.getSimpleName();
	
	/**
	 * Shared across calls; it points at the TextView of the row last bound.
	 */
	TextView textView = null;
	private ArrayList items = null;
	private LayoutInflater inflater;
	private int index = 0;
	private Context context = null;
	 public FourLinkAdapter(ArrayList items,Context context) {  
         this.items = items;
         this.context = context;
         // The inflater is fetched once from the constructor's context and reused for every new
         // row.
         inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			 convertView = inflater.inflate(R.layout.fourlink,null);  
	       	 textView = (TextView)convertView.findViewById(R.id.fourlink);  
	       	 convertView.setTag(textView);  
	        }  
	       	else{  
	        textView = (TextView)convertView.getTag();  
	       	}
	
		int num = ((NetMedia)items.get(position)).getChannelIndex();
		// For 0 to 999 the result has three digits: 7 becomes "007", 42 becomes "042", 123 stays
		// "123"; 1000 or more is printed as is.
		String ssize = num<10?"00"+num:num<100?"0"+num:num+""; 
		textView.setText(ssize+"  "+((NetMedia)items.get(position)).getChannelName());
		return convertView;
	}

}
