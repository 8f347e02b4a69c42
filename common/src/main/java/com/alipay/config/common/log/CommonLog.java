/*
 * Static helpers write messages to a log4j logger with a "[Common]" prefix: plain text at info
 * level, and text with an exception's stack trace at error level.
 */
package com.alipay.config.common.log;

import org.apache.log4j.Logger;

/**
 * 通用log日志
 *
 */
public class CommonLog extends Log {
    private static final Logger LOG = Logger.getLogger(CommonLog.class);

    /**
     * 记录一条日志
     *
     * @param message
     */
    public static void recordMessage(String message) {
        if (LOG.isInfoEnabled()) {
            LOG.info("[Common]" + message);
        }
    }

    /**
     * 记录错误日志
     *
     * @param message
     */
    public static void recordMessage(String message, Exception ex) {
        LOG.error("[Common]" + message, ex);
    }
}
