package com.taobao.config.client;

import java.io.Serializable;
import java.util.Collection;

/**
 * 数据发布者
 *      
 */
public interface Publisher<T extends Serializable> {

    /**
     * 发布数据，不带DataId 对于顺序数据(List接口)，即一次一条数据
     * 如果想一次全量发布送N条数据(覆盖)，请使用{@link Publisher#publishAll}
     */
    public void publish(T data);

    /**
     * 发布数据，不带DataId 对于顺序数据，即一次N条数据，会覆盖该datumId的原顺序数据
     */
    public void publishAll(Collection<T> data);

    /**
     * 发布者注册号
     */
    public String getClientId();

    /** 业务订阅号 */
    public String getDataId();
}
