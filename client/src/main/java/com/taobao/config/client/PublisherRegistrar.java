/*
 * Static entry points that register and unregister publishers through the com.alipay registrar,
 * passing it the wrapped registration and returning the result as this package's Publisher.
 */
package com.taobao.config.client;

import java.io.Serializable;

/**
 * 发布者注册中心
 *      
 */
public class PublisherRegistrar {

    public static <T extends Serializable> Publisher<T> register(PublisherRegistration<T> registration) {
        com.alipay.config.client.Publisher<?> p = com.alipay.config.client.PublisherRegistrar
            .register(registration.getPublisherRegistration());
        return (Publisher<T>) p;
    }

    public static boolean unregister(Publisher<?> publisher) {
        // The Publisher must be a com.alipay publisher, such as one returned by register; any
        // other implementation throws ClassCastException here.
        com.alipay.config.client.Publisher<?> p = (com.alipay.config.client.Publisher<?>) publisher;
        com.alipay.config.client.PublisherRegistrar.unRegister(p);

        return true;
    }

    public static int unRegister(String _dataId) {
        return com.alipay.config.client.PublisherRegistrar.unRegister(_dataId);
    }
}
