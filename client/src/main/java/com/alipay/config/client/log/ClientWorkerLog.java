/*
 * Static logging facade for client worker messages over an slf4j logger. Each method turns the
 * message into text with toString, so a null message throws NullPointerException.
 */
package com.alipay.config.client.log;

import com.alipay.config.common.logspace.ConfigClientLoggerFactory;

import org.slf4j.Logger;

/**
 * 客户端日志打印类
 *
 */
public class ClientWorkerLog {

    /**
     * Volatile, so a logger swapped in by setLogger is seen by other threads; by default it uses
     * the same logger name as ConfigClientLog.
     */
    private static volatile Logger logger = ConfigClientLoggerFactory.getLogger("com.alipay.config.client");

    /**
     * Logs through the slf4j logger of the given log4j logger's name.
     */
    public static void setLogger(org.apache.log4j.Logger log4jLogger) {
        logger = ConfigClientLoggerFactory.getLogger(log4jLogger.getName());
    }

    public static void info(Object msg) {
        logger.info(msg.toString());
    }

    public static void warn(Object msg) {
        logger.warn(msg.toString());
    }

    public static void warn(Object msg, Throwable t) {
        logger.warn(msg.toString(), t);
    }

    public static void error(Object msg, Throwable t) {
        logger.error(msg.toString(), t);
    }

    public static void error(Object msg) {
        logger.error(msg.toString());
    }

}
