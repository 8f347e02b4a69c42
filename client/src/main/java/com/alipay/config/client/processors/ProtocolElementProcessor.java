/*
 * Contract for a handler of one server element, given with the worker that received it.
 */
package com.alipay.config.client.processors;

import com.alipay.config.client.work.ConfigClientWorker;

/**
 *
 * <pre>
 *  处理服务端返回数据
 * </pre>
 *
 */
public interface ProtocolElementProcessor<T> {

	void process(T input, ConfigClientWorker worker);

}
