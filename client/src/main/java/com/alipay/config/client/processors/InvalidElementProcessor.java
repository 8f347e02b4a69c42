/*
 * Accepts server elements that ProcessorMananger registers under the NULL uid and drops them with
 * no side effects.
 */
package com.alipay.config.client.processors;

import com.alipay.config.client.work.ConfigClientWorker;
import com.alipay.config.common.protocol.NProtocolElement;

/**
 *
 * <pre>
 *  服务端返回的无效element，不做处理
 * </pre>
 *
 */
public class InvalidElementProcessor<T extends NProtocolElement> implements ProtocolElementProcessor<T> {

	@Override
	public void process(T input, ConfigClientWorker worker) {
	}
}
