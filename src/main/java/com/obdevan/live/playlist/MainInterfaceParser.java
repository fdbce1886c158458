/*
 * Parses a menu XML, given as a File or as a String of XML text, into a PtoPMainInterface list of
 * MainItem entries. A start tag named m opens an item, list_name and list_src attributes fill it,
 * and the matching end tag appends it to the result.
 */
package com.obdevan.live.playlist;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MainInterfaceParser {

	private PtoPMainInterface result = null;
	private MainItem current = null;
	private InputStream stream = null;

	/**
	 * Returns null for null input or a missing or empty file; other parse and read errors are
	 * printed and the partly filled result is returned.
	 */
	public PtoPMainInterface parse(Object xml) {
		if (xml == null) {
			return null;
		} else if (xml instanceof File) {
			File f = (File) xml;
			if ((xml == null) || !f.exists() || f.length() <= 0) {
				return null;
			} else {
				try {
					stream = new FileInputStream(f);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return null;
				}
			}
		} else if (xml instanceof String) {
			String s = (String) xml;
			// The string's bytes are fed to a parser told to read them as UTF-8.
			stream = new ByteArrayInputStream(s.getBytes());
		}
		try {
			XmlPullParser parser = Xml.newPullParser();

			result = new PtoPMainInterface();

			parser.setInput(stream, "utf-8");

			int eventType = parser.getEventType();

			while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if ("m".equals(tag)) {
						current = new MainItem();
					}
					// Attributes are also read from any tag nested inside an m element, so a
					// nested tag's list_name or list_src overwrites the value from the m tag.
					if (current != null) {
						if (parser.getAttributeValue(null, "list_name") != null) {
							current.setName(parser.getAttributeValue(null, "list_name"));
						}
						if (parser.getAttributeValue(null, "list_src") != null) {
							current.setSrc(parser.getAttributeValue(null, "list_src"));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String tag2 = parser.getName();
					// Items are added only on the closing m tag, so an m left unclosed at document
					// end is never added.
					if ("m".equals(tag2)) {
						if (current != null) {
							result.getMainItems().add(current);
							current = null;
						}
					}
					break;
				default:
					break;
				}
			}
			stream.close();
			stream = null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
