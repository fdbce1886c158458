/*
 * Supplies one cell per AppInfo to a recommendation grid; each cell is a vertical stack of a
 * 100-pixel icon, a marquee name and a hidden progress bar with id 291. Icons load through
 * ImageLoadTask, coordinated by two maps keyed by package name. pending records whether a load
 * still needs starting, and imageCache holds finished drawables. The task fills imageCache before
 * calling notifyDataSetChanged, so the rebind that follows finds the cached icon.
 */
package com.meltavel.recommend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltavel.recommend.data.model.AppInfo;
import com.obdevan.live.resource.Logger;

import java.util.HashMap;
import java.util.List;

public class AppAdapter extends BaseAdapter {
	//上下文变量
	private Context context = null;
	private List apps = null;
	//默认图片
	private Drawable placeholder = null;
	
	static String tag = "AppAdapter";
	
	/**
	 * 缓存内容布局
	 */
	private ViewHolder holder = null;
	/**
	 * 图片加载状态
	 */
	HashMap pending = new HashMap();
	HashMap imageCache = new HashMap();
	
	public AppAdapter(Context context, List apps, Drawable placeholder) {
		this.context = context;
		this.apps = apps;		
		this.placeholder = placeholder;
		Logger.debug(tag, "getCount=>" + apps.size());
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the shared placeholder for every position, not the AppInfo.
		return placeholder;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			//创建item布局
			holder = new ViewHolder(this);
			convertView = new LinearLayout(context);
			((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
			((LinearLayout) convertView).setGravity(Gravity.CENTER);
			((LinearLayout) convertView).setFocusable(false);
			
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(100, 100);
			//图标ImageView
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			ViewGroup.LayoutParams layoutParams_text = new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT);
			//名称TextView
			TextView textView = new TextView(context);
			textView.setLayoutParams(layoutParams_text);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			
			// progress bar
			ViewGroup.LayoutParams layoutParams_prog = new ViewGroup.LayoutParams(100, 20);
			ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			progressBar.setLayoutParams(layoutParams_prog);
			// AppItemClickListener finds this bar by id 291 to show download progress.
			progressBar.setId(291);
			progressBar.setIndeterminate(false);
			progressBar.setVisibility(View.INVISIBLE);
			
			// add views to layout
			((LinearLayout) convertView).addView(imageView);
			((LinearLayout) convertView).addView(textView);
			((LinearLayout) convertView).addView(progressBar);
			
			
			holder.icon = imageView;
			holder.label = textView;
			
			// set holder on that view
			convertView.setTag(holder);
			// set focus on parent view
			parent.setFocusable(true);
			// Runs each time a new cell is built, so the grid requests focus as its first cells
			// appear.
			parent.requestFocus();
		} else {
			//load from cache
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 检查缓存
		if (pending != null) {
			try {
				Boolean status = (Boolean) pending.get(((AppInfo) apps.get(position)).getPackageName());
				// For example, the first bind of a package finds null, shows the placeholder,
				// starts a load and stores false. A rebind before the icon arrives finds false and
				// no cache entry, so the placeholder stays.
				if (status == null) {
					// 尚未加载过该图片
					// 先显示默认图片
					holder.icon.setImageDrawable(placeholder);
					// 异步加载图片
					new ImageLoadTask(this, holder.icon, ((AppInfo) apps.get(position)).getPackageName())
							.execute(new String[]{((AppInfo) apps.get(position)).getIconUrl()});
					// 设置状态为false，下次直接从缓存读取图片
					pending.put(((AppInfo) apps.get(position)).getPackageName(), false);
				} else if (status.booleanValue()) {
					// 重新加载，先显示默认图片
					holder.icon.setImageDrawable(placeholder);
					// 异步加载
					new ImageLoadTask(
							this,
							holder.icon, ((AppInfo) apps.get(position)).getPackageName())
							.execute(new String[]{((AppInfo) apps.get(position)).getIconUrl()});
					// 设置状态为false，下次直接从缓存读取图片
					pending.put(((AppInfo) apps.get(position)).getPackageName(), false);
				} else {
					// 从缓存中取图片，尚未加载完成时显示默认图片
					try {
						Drawable cached = (Drawable) imageCache.get(((AppInfo) apps.get(position)).getPackageName());
						holder.icon.setImageDrawable(cached != null ? cached : placeholder);
					} catch(Exception exception) {
						Logger.error(tag, "e=>" + exception.toString());
						holder.icon.setImageDrawable(placeholder);
					}
				}
			} catch(Exception exception) {
				// Any exception from the status lookup or image setting falls back to starting a
				// fresh load and marking it false.
				Logger.error(tag, "获取失败=>" + exception.toString());
				new ImageLoadTask(this, holder.icon, ((AppInfo) apps.get(position)).getPackageName())
				.execute(new String[]{((AppInfo) apps.get(position)).getIconUrl()});
				// 设置状态为false，下次直接从缓存读取图片
				pending.put(((AppInfo) apps.get(position)).getPackageName(), false);
			}
		}
		
		try {
			// Errors here, including OutOfMemoryError, are only printed, so the cell is still
			// returned.
			holder.label.setText(((AppInfo) apps.get(position)).getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		catch(OutOfMemoryError ex){
			ex.printStackTrace();
		}
		
		return convertView;
	}

}
