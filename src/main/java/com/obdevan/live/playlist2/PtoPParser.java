/*
 * Reads an XML playlist file with a pull parser and turns each file element into a PtoP, filled
 * from child elements named filmid, Server, filmname, linkid and domain. The entry being built is
 * kept in the current field. It is appended to the collection when its file element closes and
 * then cleared, so those child names outside a file element are ignored. A null or missing file
 * gives null. Parse and read errors are printed and not rethrown.
 */
package com.obdevan.live.playlist2;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PtoPParser {

	private PtoPCollection collection = null;
	private PtoP current = null;
	private InputStream input = null;
	
	public PtoPCollection parse(File file) {
		
		if(file == null || !file.exists()) {
			return null;
		}
		
		if(file.getTotalSpace() <= 0) {
			return null;
		}

		try {
			XmlPullParser parser = Xml.newPullParser();
			input = new FileInputStream(file);
			collection = new PtoPCollection();
			parser.setInput(input, "utf-8");
			
			int type = parser.getEventType();
			
			// getEventType gave the START_DOCUMENT event, so the loop begins by advancing and runs
			// until END_DOCUMENT.
			while (true) {
				type = parser.next();

				if (type == XmlPullParser.END_DOCUMENT) {
					break;
				}
				switch (type) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("Category")) {
					    String date = parser.getAttributeValue(null, "outday");
					}
					if ("file".equals(parser.getName())) {
						current = new PtoP();
					}
					// nextText reads an element's text and moves to its end tag, so each child
					// element is consumed in one step and its END_TAG never reaches the switch.
					if (current != null) {
						if ("filmid".equals(parser.getName())) {
							
							current.setFilmId(parser.nextText());
							
						}
						if ("Server".equals(parser.getName())) {
							
							current.setServiceId(parser.nextText());
							
						}
						if ("filmname".equals(parser.getName())) {
						    
							current.setFilmname(parser.nextText());
						}
						if("linkid".equals(parser.getName())){
							current.setLinkid(parser.nextText());
						}
						if("domain".equals(parser.getName())){
							current.setDomain(parser.nextText());
						}
					}
					break;

				case XmlPullParser.END_TAG:
					if ("file".equals(parser.getName()) && 
						current != null) {
						collection.getItems().add(current);
						current = null;
					}
					break;
				}
			}
			input.close();
			input = null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return collection;
	}
}
