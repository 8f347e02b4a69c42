package com.taobao.config.client;

import com.alipay.config.client.SynSubscription;

/**
 * 同步订阅
 */
public interface Subscription extends SynSubscription {

}
