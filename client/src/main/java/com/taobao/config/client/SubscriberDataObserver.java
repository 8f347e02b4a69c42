package com.taobao.config.client;

import java.util.List;

/**
 * 同步订阅者监听器
 * 
 */
public interface SubscriberDataObserver extends com.alipay.config.client.SubscriberDataObserver {

    /**
     * handleData
     * 
     * @param dataId
     * @param data
     */
    public void handleData(String dataId, List<Object> data);
}
