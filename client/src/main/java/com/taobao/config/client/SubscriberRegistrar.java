/*
 * Static entry points that register subscribers through the com.alipay registrar and wrap each
 * result in a DefaultSynSubscriber that carries the caller's registration; unregister unwraps it
 * again before delegating.
 */
package com.taobao.config.client;

import com.alipay.config.client.regist.DefaultSubscriber;

/**
 * 订阅注册中心
 *
 */
public class SubscriberRegistrar {

    public static Subscriber register(SubscriberRegistration registration) {
        com.alipay.config.client.Subscriber subscriber = com.alipay.config.client.SubscriberRegistrar
            .register(registration.getSubscriberRegistration());

        // Requires the underlying registrar to return a DefaultSubscriber; any other type throws
        // ClassCastException.
        DefaultSubscriber d = (DefaultSubscriber) subscriber;

        DefaultSynSubscriber sub = new DefaultSynSubscriber(d);
        sub.setRegistration(registration);
        return sub;
    }

    public static boolean unregister(Subscriber subscriber) {
        // Only wrappers created by register are accepted; other Subscriber implementations fail
        // this cast.
        DefaultSynSubscriber s = (DefaultSynSubscriber) subscriber;

        com.alipay.config.client.SubscriberRegistrar.unRegister(s.getSubscriber());

        return true;
    }

    public static int unRegister(String _dataId) {
        return com.alipay.config.client.SubscriberRegistrar.unRegister(_dataId);
    }
}
