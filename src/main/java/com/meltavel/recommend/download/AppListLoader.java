/*
 * Downloads an XML list of recommended apps on its own thread and parses it into AppCategory
 * objects, each holding its AppInfo entries. run opens the URL through HttpUtil and hands the
 * stream to parse. It gives the same list to callback.onData and to message 1 on the handler.
 * Whether or not that worked, it then calls onLoading(false) and onDone. parse looks only at start
 * tags: a category tag begins a new category, and each app tag is added to the category that came
 * last.
 */
package com.meltavel.recommend.download;

import android.os.Handler;
import android.util.Xml;

import com.meltavel.recommend.data.model.AppCategory;
import com.meltavel.recommend.data.model.AppInfo;
import com.meltavel.recommend.http.HttpUtil;
import com.meltavel.recommend.http.LoadCallback;
import com.obdevan.live.resource.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 下载并解析推荐应用列表，成功后发送消息1，obj为AppCategory列表
 */
public class AppListLoader extends Thread {
	private LoadCallback callback = null;
	private String url = null;
	private Handler handler = null;
	
	public AppListLoader(LoadCallback callback, String url, Handler handler) {
		this.callback = callback;
		this.url = url;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// onLoading(true) is called before any network work, and the matching onLoading(false)
		// runs after the try block on success and on failure alike.
		callback.onLoading(true);
		boolean done = false;
		try (InputStream stream = HttpUtil.open(url).getInputStream()) {
			List categories = parse(stream);
			callback.onData(categories);
			handler.obtainMessage(1, categories).sendToTarget();
			// done is set only after the callback and the handler message have both gone out, so
			// any exception while opening, parsing or delivering leads to onDone(false).
			done = true;
		} catch (Exception exception) {
			Logger.error("AppRecommend", "load app list exception=>" + exception.toString());
		}
		callback.onLoading(false);
		callback.onDone(done);
	}
	
	private List parse(InputStream stream) throws Exception {
		List categories = new ArrayList();
		AppCategory category = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(stream, "utf-8");
		int eventType;
		while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (eventType != XmlPullParser.START_TAG) {
				continue;
			}
			if ("category".equals(parser.getName())) {
				// A missing name attribute gives a null category name, since getAttributeValue
				// returns null for an absent attribute.
				category = new AppCategory(parser.getAttributeValue(null, "name"));
				categories.add(category);
			} else if ("app".equals(parser.getName())) {
				AppInfo app = new AppInfo();
				app.setName(parser.getAttributeValue(null, "name"));
				app.setPackageName(parser.getAttributeValue(null, "package"));
				app.setIconUrl(parser.getAttributeValue(null, "icon"));
				app.setApkUrl(parser.getAttributeValue(null, "apk"));
				// An app tag must come after some category tag; before the first one, category is
				// still null, this line throws, and run logs it as a failed load.
				category.getApps().add(app);
			}
		}
		return categories;
	}
}
