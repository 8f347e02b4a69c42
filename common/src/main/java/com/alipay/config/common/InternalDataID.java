/*
 * Holds a single dotted data id string constant for internal use.
 */
package com.alipay.config.common;

/**
 * 内部的数据id定义
 * 
 */
public final class InternalDataID {
    public static final String SERVER_LIST = "com.taobao.config.serverlist";
}
