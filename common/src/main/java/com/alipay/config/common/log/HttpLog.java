/*
 * Static helpers write messages to a log4j logger with an "[HTTPSERVER]" prefix: plain text at
 * info level, and text with an exception's stack trace at error level.
 */
package com.alipay.config.common.log;

import org.apache.log4j.Logger;

/**
 * 请求服务的log日志
 */
public class HttpLog extends Log {
    private static final Logger LOG = Logger.getLogger(HttpLog.class);

    /**
     * 记录一条日志
     *
     * @param message
     */
    public static void recordMessage(String message) {
        if (LOG.isInfoEnabled()) {
            LOG.info("[HTTPSERVER]" + message);
        }
    }

    /**
     * 记录错误日志
     *
     * @param message
     */
    public static void recordMessage(String message, Exception ex) {
        LOG.error("[HTTPSERVER]" + message, ex);
    }
}
