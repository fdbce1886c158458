/*
 * CallbackTask that downloads an XML document and reads the attributes of its root element into a
 * ChannelInfo. load returns null on any failure, including network, parse and configuration
 * errors. validate accepts a result only when its link is non-empty.
 */
package com.quavinia.gqtvlive.ui;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import com.obdevan.live.model.ChannelInfo;
import com.obdevan.live.task.CallbackTask;
import com.obdevan.live.task.ResultListener;

/**
 * Fetches the description of a companion app: its name, its package
 * (link) and its download link (source).
 */
class PluginFetchThread extends CallbackTask {
	final LiveActivity activity;
	private final String url;

	PluginFetchThread(LiveActivity activity, ResultListener listener, String url) {
		super(listener);
		this.activity = activity;
		this.url = url;
	}

	@Override
	public Object load() {
		try (InputStream input = openConnection(url).getInputStream()) {
			Element app = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(input).getDocumentElement();
			ChannelInfo info = new ChannelInfo();
			info.setChannelName(app.getAttribute("name"));
			// The attribute names cross over: "package" is stored as the link and "link" as the
			// source.
			info.setLink(app.getAttribute("package"));
			info.setSource(app.getAttribute("link"));
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean validate(Object obj) {
		String link = ((ChannelInfo) obj).getLink();
		// DOM getAttribute returns an empty string for a missing attribute, so a document without
		// "package" fails this check.
		return link != null && !link.equals("");
	}
}
