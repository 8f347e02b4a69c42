package com.alipay.config.client;

import com.alipay.config.client.registration.Registration;
import com.alipay.config.common.protocol.NProtocolPackageMulti;

/**
 * 注册中心对客户端接口
 *
 */
public interface Register {

    /**
     * 重置注册者
     */
    void reset();

    /**
     * 注销注册者
     */
    void unregister();

    /**
     * 注册者通信协议
     *
     * @return NProtocolPackageMulti
     */
    NProtocolPackageMulti assemble();

    /**
     * 获得注册者的注册配置
     *
     * @return registration
     */
    Registration getRegistration();

    /**
     * 获得注册者的数据id
     *
     * @return dataId
     */
    String getDataId();

    /**
     * 获得注册者的clientId
     *
     * @return clientId
     */
    String getClientId();

    /**
     * 获得注册者名称
     *
     * @return Name
     */
    String getName();

    /**
     * 注册者是否可用
     *
     * @return isEnabled
     */
    boolean isEnabled();
}
