package com.alipay.config.client;

import java.util.concurrent.CancellationException;

/**
 * 同步订阅者接口
 *
 */
public interface SynSubscription {

    /**
     * 判断是否还存在下一条订阅数据
     * @return true 还有下一条; false 没有
     */
    public boolean hasNext();

    /**
     * 获得下一条数据，没有的话阻塞
     * @return Object 数据
     * @throws CancellationException
     * @throws InterruptedException
     */
    public Object waitNext() throws CancellationException, InterruptedException;

    /**
     * 获得下一条数据，在时间范围内没有的话阻塞
     * @param timeout 阻塞超时时间
     * @return Object 数据
     * @throws CancellationException
     * @throws InterruptedException
     */
    public Object waitNext(long timeout) throws CancellationException, InterruptedException;
}
