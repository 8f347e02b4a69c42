/*
 * Callback that receives pushed data for a data ID as an NUserDataMulti.
 */
package com.alipay.config.client;

import com.alipay.config.common.protocol.NUserDataMulti;

public interface SubscriberDataObserverMulti {
	public void handleData(String dataId,NUserDataMulti datas);
}
