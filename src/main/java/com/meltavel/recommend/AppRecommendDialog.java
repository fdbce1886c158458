/*
 * Builds a cancellable, title-less Dialog that shows recommended apps inside a scroll view, as one
 * labelled five-column grid per category. configure must run before createDialog, since
 * createDialog reads the theme, the placeholder raw resource id and the list URL. createDialog
 * lays out the views, fills them from the current apps list, then starts an AppListLoader with a
 * RecommendHandler. When that handler gets a what==1 message, it swaps in the new category list
 * and calls populateApps. The per-grid click listeners use this object for its context, download
 * directory and current download task.
 */
package com.meltavel.recommend;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltavel.recommend.adapter.AppAdapter;
import com.meltavel.recommend.data.model.AppCategory;
import com.meltavel.recommend.download.AppDownloadTask;
import com.meltavel.recommend.download.AppListLoader;
import com.meltavel.recommend.util.AppGridView;
import com.obdevan.live.resource.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AppRecommendDialog {
	protected static final String tag = null;
	//上下文变量
	Context context = null;
	private Dialog dialog = null;
	//最主要的layout
	private RelativeLayout rootLayout = null;
	private LinearLayout contentLayout = null;
	//默认图片，从raw资源加载
	private Drawable placeholder = null;
	private ScrollView scrollView = null;
	//装载apps list
	List apps = null;
	private String listUrl = null;
	private int iconResId = 0;
	String downloadDir = null;
	private int themeResId = 0;
	
	/**
	 * Set by AppItemClickListener each time a download starts; a later download replaces the
	 * reference.
	 */
	AppDownloadTask downloadTask = null;
	/**
	 * Created with the object, so it binds to the Looper of the constructing thread, and its
	 * messages are handled on that thread.
	 */
	private Handler handler = new RecommendHandler(this);
	
	/**
	 * 
	 *
	 * @param context 上下文变量 
	 */
	public AppRecommendDialog(Context context) {
		this.context = context;	
		apps = new ArrayList();
	}
	
	private View createLabel(String title) {
		TextView textView = new TextView(context);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setText(title);
		textView.setTextSize(28);
		textView.setPadding(10, 0, 0, 0);
		textView.setFocusable(false);
		return textView;
	}
	
	
	/**
	 * 初始化对话框右半部分内容
	 * 
	 * @param appList
	 */
	void populateApps(List appList) {
		// Each call appends a label and a grid per category without removing earlier ones, so two
		// calls with two categories each leave four sections.
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setFocusable(true);
		Logger.info("AppRecommend", "右半部分初始化....");
		for(int i=0; i<appList.size(); i++) {
			final List apps = ((AppCategory) appList.get(i)).getApps();
			Logger.info("AppRecommend", "apps.size()=>" + apps.size());
			GridView gridView = createGridView();
			gridView.setAdapter(new AppAdapter(context, apps, placeholder));
			gridView.setOnItemClickListener(new AppItemClickListener(this, apps));
			gridView.setOnFocusChangeListener(new FocusLogListener(this));
			contentLayout.addView(createLabel(((AppCategory) appList.get(i)).getName()));
			contentLayout.addView(gridView);
		}
	}
	
	
	private void buildLayout() {
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.addView(scrollView, lp);
	}
	
	private GridView createGridView() {
		GridView gridView = new AppGridView(context);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		gridView.setGravity(Gravity.CENTER);
		gridView.setNumColumns(5);
		gridView.setPadding(20, 25, 5, 10);
		gridView.setVerticalSpacing(30);
		gridView.setHorizontalSpacing(10);
		gridView.setFocusable(true);
		return gridView;
	}
	
	/**
	 * Any failure opening or decoding the raw resource is logged and yields null, which the
	 * adapter then uses as its placeholder.
	 */
	private Drawable loadPlaceholder() {
		Resources res = context.getResources();
		Drawable resDrawable = null;
		try (InputStream stream = res.openRawResource(iconResId)) {
			resDrawable = Drawable.createFromStream(stream, null);
		} catch (Exception exception) {
			Logger.error("AppRecommend", "bitmapException=>" + exception.toString());
		}
		
		return resDrawable;
	}
	
	public Dialog createDialog() {
		// 对话框
		if (themeResId == 0) {
			dialog = new Dialog(context);
		} else {
			dialog = new Dialog(context, themeResId);
		}
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		rootLayout = new RelativeLayout(context);
		contentLayout = new LinearLayout(context);
		placeholder = loadPlaceholder();
		
		scrollView = new ScrollView(context);
		scrollView.setFocusable(false);
		scrollView.setClickable(false);
		scrollView.addView(contentLayout);
		
		// 主要用于第一次加载apps
		populateApps(apps);
		
		// init dialog layout
		buildLayout();
		dialog.setContentView(rootLayout);
		
		// start load apps info
		new AppListLoader(new AppListCallback(this), listUrl, handler).start();
		
		return dialog;
	}
	
	public void configure(int iconResId, String listUrl, String downloadDir, int themeResId) {
		this.iconResId = iconResId;
		this.listUrl = listUrl;
		this.downloadDir = downloadDir;
		this.themeResId = themeResId;
	}
	
	

}
