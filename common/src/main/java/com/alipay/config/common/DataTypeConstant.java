/*
 * Defines the two data type strings, publisher and subscriber, as constants.
 */
package com.alipay.config.common;

/**
 * 数据类型
 * 
 */
public class DataTypeConstant {
    public static final String PUBLISHER   = "publisher";
    public static final String SUBSCRIBER  = "subscriber";
}
