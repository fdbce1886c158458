/*
 * Reads a channel list XML file into a ClassList tree of NetMedia nodes. Only start tags are
 * handled: each class tag adds a top-level node, each channel tag is attached to the latest class,
 * and each tvlink tag to the latest channel of that class, so placement follows tag order rather
 * than real nesting. The counter fields track those latest positions during one parse.
 */
package com.obdevan.live.playlist;

import android.util.Xml;

import com.obdevan.live.resource.AppState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelListParser {

	private ClassList result = null;
	private NetMedia current = null;
	private InputStream stream = null;
	/**
	 * Number of class tags seen; classCount - 1 indexes the latest class.
	 */
	private int classCount;
	/**
	 * Channels seen since the latest class tag, reset on each class, so channlesInClass - 1
	 * indexes the latest channel within it.
	 */
	private int channlesInClass;
	/**
	 * Running number stored as channelIndex; parse does not reset it, so a reused parser keeps
	 * counting from the previous file.
	 */
	private int channelCount;

	public ClassList parse(File xml) {

		classCount = 0;
		channlesInClass = 0;
		// Returns null for a null or missing file.
		if ((xml == null) || !xml.exists() || xml.getTotalSpace() <= 0) {
			return null;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();

			stream = new FileInputStream(xml);

			result = new ClassList();

			parser.setInput(stream, "utf-8");

			int eventType = parser.getEventType();

			// The first next() call moves past the document start, so the event type read above is
			// never used.
			while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();

					if ("class".equals(tag)) {
						++classCount;
						channlesInClass = 0;
						current = new NetMedia();
						current.type = 0;
						if (parser.getAttributeValue(null, "classname") != null) {
							current.setChannelClass(parser.getAttributeValue(
									null, "classname"));
						}
					}

					if ("channel".equals(tag)) {
						++channlesInClass;
						++channelCount;
						current = new NetMedia();
						current.type = 1;
						if (parser.getAttributeValue(null, "epg") != null) {
							current.setEpg(parser.getAttributeValue(null, "epg"));
						}
						if (parser.getAttributeValue(null, "name") != null) {
							current.setChannelName(parser.getAttributeValue(
									null, "name"));
						}
					}

					if ("tvlink".equals(tag)) {
						current = new NetMedia();
						current.type = 2;
						if (parser.getAttributeValue(null, "link") != null) {

							String m3u8Link = parser.getAttributeValue(null, "link");
							// Links with either of these prefixes set shared AppState flags, which
							// nothing here clears.
							if(m3u8Link.startsWith("letvp2p1011")){
								AppState.downloading = true;
							}
							if(m3u8Link.startsWith("letvp2p1024")){
								AppState.ready = true;
							}
							current.setLink(m3u8Link);
						}
						if (parser.getAttributeValue(null, "source") != null) {
							current.setSource(parser.getAttributeValue(null,
									"source"));
						}
					}

					// Tags other than class, channel and tvlink leave current null and add
					// nothing.
					if (current != null) {

						if (current.type == 0) {
							result.getItems().add(current);
						}
						if (current.type == 1) {
							// A channel seen before any class tag is dropped. Example: classes
							// with two and then three channels give indexes 1, 2 and then 3, 4, 5.
							if (classCount > 0) {
								current.setChannelIndex(channelCount);
								result.getItems().get(
										classCount - 1).getChildren().add(
										current);
							}
						}
						if (current.type == 2) {
							// A tvlink before any channel in the current class is dropped.
							if (channlesInClass > 0) {
								result.getItems().get(
										classCount - 1).getChildren().get(
										channlesInClass - 1).getChildren()
										.add(current);
							}
						}
						current = null;
					}
					break;
				default:
					break;
				}
			}
			stream.close();
			stream = null;
		} catch (XmlPullParserException e) {

		} catch (IOException e) {

		}
		// Parse and read errors are ignored, so the partly built tree is returned.
		return result;
	}

}
