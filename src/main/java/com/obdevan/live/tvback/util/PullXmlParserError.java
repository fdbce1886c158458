/*
 * Checked exception that carries whatever failed during parsing as its cause.
 */
package com.obdevan.live.tvback.util;

/**
 * 读取或解析XML失败
 */
public class PullXmlParserError extends Exception {
    public PullXmlParserError(Throwable cause) {
        super(cause);
    }
}
