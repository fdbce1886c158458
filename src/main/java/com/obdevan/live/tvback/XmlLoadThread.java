/*
 * Thread that opens a URL, streams its body into PullXmlParser with the given listener, and closes
 * the stream afterwards. An IOException from opening or reading is wrapped in a PullXmlParserError
 * and passed to listener.onError.
 */
package com.obdevan.live.tvback;

import com.obdevan.live.tvback.util.PullXmlParser;
import com.obdevan.live.tvback.util.PullXmlParserError;
import com.obdevan.live.tvback.util.PullXmlParserListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 后台读取一个XML地址并解析
 */
class XmlLoadThread extends Thread {
    final String url;
    final PullXmlParserListener listener;

    XmlLoadThread(String url, PullXmlParserListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Only IOException is caught here; any other exception from the parser ends the thread
        // without reaching the listener.
        try (InputStream stream = new URL(url).openStream()) {
            PullXmlParser.parse(stream, listener);
        } catch (IOException e) {
            listener.onError(new PullXmlParserError(e));
        }
    }
}
