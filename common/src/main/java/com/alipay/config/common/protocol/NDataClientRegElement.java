/*
 * Holds the fields that publisher and subscriber registration elements share. The public fields
 * are filled in directly by the request packet constructors; subclasses add only their uid tag.
 */
package com.alipay.config.common.protocol;

/**
 * 客户端数据项注册请求的抽象类
 */
public abstract class NDataClientRegElement implements NProtocolElement {

    /**数据项名*/
    public String             dataId;

    /**客户端ID*/
    public String             clientId;

    /**数据指纹*/
    public String             datumId;

    /**判断是否重传*/
    public boolean            isTempElement  = false;

    /**订阅应用的实例ID*/
    public String             instanceId;

    private static final long serialVersionUID = 6039820397437263813L;
}
