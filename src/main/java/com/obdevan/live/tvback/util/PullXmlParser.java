/*
 * Walks an XmlPullParser over a UTF-8 stream and forwards start-document, start-tag, text and
 * end-tag events to the listener, then calls onEndDocument. Any exception stops the walk,
 * including one from reading, from parsing or from the listener itself. It is wrapped in a
 * PullXmlParserError and passed to onError, and onEndDocument is then not called.
 */
package com.obdevan.live.tvback.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 用 XmlPullParser 读取XML流，把每个事件交给 PullXmlParserListener
 */
public class PullXmlParser {

    public static void parse(InputStream stream, PullXmlParserListener listener) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // The stream is decoded as UTF-8.
            parser.setInput(stream, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        listener.onStartDocument();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Each start tag fires two callbacks in this order: one with the first
                        // four attribute values by position, then one with the first five. Missing
                        // values are null.
                        listener.onStartElement(name, attr(parser, 0), attr(parser, 1), attr(parser, 2), attr(parser, 3));
                        listener.onStartElementWithAttrs(name, attr(parser, 0), attr(parser, 1), attr(parser, 2), attr(parser, 3), attr(parser, 4));
                        break;
                    case XmlPullParser.TEXT:
                        listener.onText(parser.getText());
                        break;
                    case XmlPullParser.END_TAG:
                        listener.onEndElement(parser.getName());
                        break;
                }
                // next() advances the parser, and the loop ends on END_DOCUMENT before that event
                // reaches the switch.
                eventType = parser.next();
            }
            listener.onEndDocument();
        } catch (Exception e) {
            listener.onError(new PullXmlParserError(e));
        }
    }

    private static String attr(XmlPullParser parser, int index) {
        // Lookup is by position and ignores attribute names, so the document's attribute order
        // decides which argument gets which value.
        return index < parser.getAttributeCount() ? parser.getAttributeValue(index) : null;
    }
}
