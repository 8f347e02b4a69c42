/*
 * Names three kinds of client registration element: a plain subscriber, a subscriber to multi-part
 * data, and a publisher.
 */
package com.alipay.config.common.protocol;

public enum ElementType {
    /**普通订阅者*/
    SUBSCRIBER,

    /**多分片数据订阅者*/
    MULTISUBSCRIBER,

    /**发布者*/
    PUBLISHER
}
