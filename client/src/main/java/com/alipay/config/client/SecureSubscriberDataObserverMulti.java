package com.alipay.config.client;

import com.alipay.config.common.protocol.NUserDataMulti;

/**
 * 异步 订阅数据管理器接口
 *
 */
public interface SecureSubscriberDataObserverMulti {
    /**
     * 处理收到的订阅数据
     *
     * @param dataId            发布数据dataId
     * @param datas             订阅数据
     * @param publisherAppName  发布者appname
     * @param subEncryptToken   订阅方解密token
     * @param pubEncryptToken   发布方解密token
     */
    public void handleData(String dataId, NUserDataMulti datas, String publisherAppName, byte[] subEncryptToken, byte[] pubEncryptToken);
}
