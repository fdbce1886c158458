/*
 * Receives PullXmlParser's events in document order. Each start tag arrives twice, first as
 * onStartElement and then as onStartElementWithAttrs. On failure, onError is called instead of
 * onEndDocument.
 */
package com.obdevan.live.tvback.util;

/**
 * PullXmlParser 的解析事件
 */
public interface PullXmlParserListener {
    void onStartDocument();

    void onError(PullXmlParserError error);

    void onText(String text);

    /** 开始标签，前4个属性值（没有则为null） */
    void onStartElement(String localName, String attr1, String attr2, String attr3, String attr4);

    /** 开始标签，前5个属性值（没有则为null） */
    void onStartElementWithAttrs(String localName, String attr1, String attr2, String attr3, String attr4, String attr5);

    void onEndDocument();

    void onEndElement(String localName);
}
