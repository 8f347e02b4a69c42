package com.alipay.config.client;

import java.util.List;

/**
 * 异步 订阅数据管理器接口
 *
 */
public interface SubscriberDataObserver {
    /**
     * 处理收到的订阅数据
     *
     * @param dataId 发布数据dataId
     * @param datas  订阅数据
     */
    public void handleData(String dataId, List<Object> datas);
}
