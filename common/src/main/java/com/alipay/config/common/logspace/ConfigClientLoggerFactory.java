/*
 * Passes each lookup, by name or by class, straight to slf4j's LoggerFactory and returns that
 * logger unchanged.
 */
package com.alipay.config.common.logspace;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands out the client's slf4j loggers.
 */
public class ConfigClientLoggerFactory {

    public static Logger getLogger(String name) {
        return LoggerFactory.getLogger(name);
    }

    public static Logger getLogger(Class<?> clazz) {
        return LoggerFactory.getLogger(clazz);
    }
}
