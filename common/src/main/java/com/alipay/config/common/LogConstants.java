/*
 * Defines one string constant: a run of ten hash marks.
 */
package com.alipay.config.common;

public class LogConstants {
    /**
     * 重要日志前缀
     */
    public static final String PREFIX_IMPORTANT = "##########";
}
