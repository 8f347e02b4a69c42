/*
 * Defines two string constants: the log space name and the name of the client logger.
 */
package com.alipay.config.common.logspace;

public class ConfigClientLogSpaceConstant {

    /**日志名字空间*/
    public static final String DSR_LOG_SPACE = "com.alipay.sofa.dsr";

    /**客户端logger name*/
    public static final String CLIENT_LOGGER_NAME = "com.alipay.config.client";
}
