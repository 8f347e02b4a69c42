package com.taobao.config.client;

import java.util.List;

/**
 * 数据订阅者
 * 
 */
public interface Subscriber extends DataClient {

    /**
     * getSubscription
     */
    public Subscription getSubscription();

    /**
     * setDataObserver
     * 
     * @param observer
     */
    public void setDataObserver(SubscriberDataObserver observer);

    /**
     * 窥视当前订阅到的数据,该方法没有阻塞
     * 
     * @see com.taobao.config.client.Subscription#waitNext()
     * @see com.taobao.config.client.Subscription#waitNext(long)
     * 
     *      - 如果需要有数据就立即退出，没有数据就一直等效，可以先执行waitNext，
     *      然后在执行peekData
     */
    public List<Object> peekData();

    /**
     * get subscriber registration
     */
    public SubscriberRegistration getRegistration();

}
