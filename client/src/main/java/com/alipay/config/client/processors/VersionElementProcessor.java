/*
 * Receives the server's version element and deliberately does nothing with it. It is registered
 * only so that the uid has a processor and lookup does not throw.
 */
package com.alipay.config.client.processors;

import com.alipay.config.client.work.ConfigClientWorker;
import com.alipay.config.common.protocol.NVersionElement;

/**
 *
 * <pre>
 *  服务端返回的版本element，客户端不做处理
 * </pre>
 *
 */
public class VersionElementProcessor<T extends NVersionElement> implements
                                                               ProtocolElementProcessor<T> {

	@Override
	public void process(T input, ConfigClientWorker worker) {
	}
}
