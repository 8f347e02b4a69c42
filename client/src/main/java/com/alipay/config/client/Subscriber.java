package com.alipay.config.client;

import java.util.List;

/**
 * 订阅者接口，主动获得单次订阅结果
 *
 */
public interface Subscriber extends Register {

    /**
     * 设置订阅者对应的数据管理器
     *
     * @param dataObserver
     */
    public void setDataObserver(SubscriberDataObserver dataObserver);

    /**
     * 设置安全订阅者对应的数据管理器
     *
     * @param secureDataObserver
     */
    public void setSecureDataObserver(SecureSubscriberDataObserver secureDataObserver);

    /**
     * 获得订阅者对应的数据管理器
     *
     * @return SubscriberDataObserver
     */
    public SubscriberDataObserver getDataObserver();

    /**
     * 获得订阅者对应的安全数据管理器
     *
     * @return SecureSubscriberDataObserver
     */
    public SecureSubscriberDataObserver getSecureDataObserver();

    /**
     * 瞬间窥探到推送数据
     *
     * @return 数据
     */
    public List<Object> peekData();

    /**
     * 瞬间窥视到推送的数据来自的appname
     *
     * @return appname
     */
    public String peekPublisherAppName();

    /**
     * 瞬间窥视到推送数据使用的subscriber token
     *
     * @return token
     */
    public byte[] peekSubscriberEncryptToken();

    /**
     * 瞬间窥视到推送数据使用的publisher token
     *
     * @return token
     */
    public byte[] peekPublisherEncryptToken();
}
