/*
 * Registers and unregisters subscribers. Both register paths fill in a default element type and
 * zone scope, build the subscriber, and hand it to newRegister. newRegister checks the register
 * cache for duplicates, adds the subscriber, and queues a REGISTE task on the worker WorkerFactory
 * picks for it. Unregistration is left to each subscriber's own unregister.
 */
package com.alipay.config.client;

import com.alipay.config.client.regist.DefaultSubscriber;
import com.alipay.config.client.regist.DefaultSubscriberMulti;
import com.alipay.config.client.regist.RegisterCache;
import com.alipay.config.client.registration.SubscriberRegistration;
import com.alipay.config.client.work.TaskEvent;
import com.alipay.config.client.work.WorkerFactory;
import com.alipay.config.common.ScopeEnum;
import com.alipay.config.common.protocol.ElementType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 订阅者注册与注销入口
 *
 */
public class SubscriberRegistrar {

    /**
     * 单订阅注册
     *
     * @param _registration 订阅registration
     * @return Subscriber
     */
	public static Subscriber register(SubscriberRegistration _registration) {
        //设置SubscriberRegistration参数
        if(_registration.getLocalAttribute("!elementtype") == null){
        	_registration.setElementType(ElementType.SUBSCRIBER);
        }
        ScopeEnum scope = _registration.getLocalAttribute("!scope");
        if(scope == null){
            // Subscribers default to zone scope, where publishers default to idc; the value is
            // written back so that newRegister reads it from the registration.
            scope = ScopeEnum.zone;
            _registration.setScope(scope);//订阅自动Scope为zone
        }

        //生成Subscriber
        Subscriber subscriber = new DefaultSubscriber(_registration);
        //检查是否重复注册并加入注册
        newRegister(_registration,subscriber);
        return subscriber;
    }

    /**
     * 多订阅注册
     *
     * @param registration 订阅registration
     * @return SubscriberMulti
     */
	public static SubscriberMulti registerMulti(SubscriberRegistration registration) {
        //设置SubscriberRegistration参数
        if(registration.getLocalAttribute("!elementtype") == null){
            registration.setElementType(ElementType.MULTISUBSCRIBER);
        }
        // Same defaults as register, but with MULTISUBSCRIBER as the element type; the instance
        // built is a DefaultSubscriberMulti.
        if(registration.getLocalAttribute("!scope") == null) {
            registration.setScope(ScopeEnum.zone);
        }
        SubscriberMulti subscriber = new DefaultSubscriberMulti(registration);
        newRegister(registration,subscriber);
        return subscriber;
    }
    
    /**
     * Order matters here. Both duplicate checks run before the cache add, and the REGISTE task is
     * queued only after the subscriber is in the cache, so a rejected registration is neither
     * cached nor sent to the worker.
     */
    private static void newRegister(SubscriberRegistration _registration,Register regiester) {
        //获取当前缓存
    	String dataId = _registration.getDataId();
        String clientId = _registration.getClientId();
        RegisterCache cache = WorkerFactory.getCacheByRegister(regiester);
        // A client ID already present in this cache throws DuplicateException.
        if (cache.getSubscriberByClientId(clientId) != null) {
            throw new DuplicateException("Duplicate subscriber registration." + " (Data ID: " + dataId + ", Client ID: " + clientId + ")");
        }
        // Scope is read back from the registration, where register or registerMulti filled it in
        // if it was missing.
        ScopeEnum scope = _registration.getLocalAttribute("!scope");
        if(_registration.isUniqueDataId()) {
        	boolean exist = cache.existSubscriber(regiester,scope);
        	if(exist) {
        		throw new IllegalArgumentException("Duplicate unique subscriber registration."
                 + " (Data ID: " + dataId + ", Name: " + _registration.getName() + ")");
        	}        	
        }
        cache.addRegister(regiester);
        WorkerFactory.getConfigWorker(regiester).put(new TaskEvent(regiester, TaskEvent.EventType.REGISTE));
	}

    /**
     * 订阅注销
     *
     * @param subscriber Subscriber
     */
    public static void unRegister(Register subscriber) {
        //注销该订阅者
        subscriber.unregister();
    }

    /**
     * 通过dataId注销所有订阅者
     *
     * @param _dataId
     * @return 注销的个数
     */
    public static int unRegister(String _dataId) {
        // Collects matching Subscriber entries from every cache, then unregisters each one;
        // returns how many were found, 0 if none.
        List<Subscriber> listSubscriber = new ArrayList<Subscriber>();
        Map<String, RegisterCache> cache = WorkerFactory.getALLCache();
        Collection<RegisterCache> cols = cache.values();
        for (RegisterCache r : cols) {
            List<Subscriber> list = r.getSubscriberByDataId(_dataId);
            listSubscriber.addAll(list);
        }
        for (Subscriber s : listSubscriber) {
            s.unregister();
        }
        return listSubscriber.size();
    }
}
