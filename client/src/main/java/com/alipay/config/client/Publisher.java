package com.alipay.config.client;

import java.io.Serializable;
import java.util.Collection;

/**
 * 发布接口
 *
 */
public interface Publisher<T extends Serializable> extends Register {

    /**
     * 注册单条发布数据
     *
     * @param registData 注册的数据
     */
    public void publish(T registData);

    /**
     * 注册多条发布数据
     *
     * @param registDatas 注册的数据集合
     */
    public void publishAll(Collection<T> registDatas);

}
