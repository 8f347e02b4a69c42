package com.taobao.config.client;

/**
 * 数据客户端
 */
public interface DataClient {

    /** 注册号 */
    public String getClientId();

    /** 业务订阅号 */
    public String getDataId();
}
