package com.alipay.config.common.log;

/**
 * Base of the common log classes.
 */
public abstract class Log {
}
