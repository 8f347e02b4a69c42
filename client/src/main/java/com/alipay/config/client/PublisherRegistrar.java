/*
 * Registers and unregisters publishers. register fills in a default element type and scope, builds
 * a DefaultPublisher, checks the register cache that WorkerFactory picks for it for a clash, and
 * only then adds it to that cache. Unregistration is left to each publisher's own unregister,
 * either for one instance or for every publisher with a given data ID across all caches.
 */
package com.alipay.config.client;

import com.alipay.config.client.regist.DefaultPublisher;
import com.alipay.config.client.regist.RegisterCache;
import com.alipay.config.client.registration.PublisherRegistration;
import com.alipay.config.client.work.WorkerFactory;
import com.alipay.config.common.ScopeEnum;
import com.alipay.config.common.protocol.ElementType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 发布者注册与注销入口
 *
 */
public class PublisherRegistrar {
	
    /**
     * 单发布注册
     * 
     * @param _registration 发布registration
     * @return Publisher
     */
	public static <T extends Serializable> Publisher<T> register(PublisherRegistration<T> _registration) {

        //设置PublisherRegistration参数
        if(_registration.getLocalAttribute("!elementtype") == null){
            _registration.setElementType(ElementType.PUBLISHER);
        }
        ScopeEnum scope = _registration.getLocalAttribute("!scope");
        if(scope == null){
            // Publishers default to idc scope when none was set; the chosen scope is written back
            // to the registration and also used in the unique-data check below.
            scope = ScopeEnum.idc;
            _registration.setScope(scope);//发布自动Scope为idc
        }

        String dataId = _registration.getDataId();
        String clientId = _registration.getClientId();

        //生成Publisher
        Publisher<T> publisher = new DefaultPublisher<>(_registration);
        //获得本地注册缓存
        RegisterCache cache = WorkerFactory.getCacheByRegister(publisher);
        //检查是否重复注册
        if(cache.getPublisherByClientId(_registration.getClientId()) != null){
            // A second publisher with the same client ID in the same cache is rejected before
            // anything is added, so a failed register leaves the cache unchanged.
            throw new IllegalArgumentException("Duplicate Publisher registration." + " (Data ID: " + dataId + ", Client ID: " + clientId + ")");
        }

        //检查是否重复unique数据注册
        if(_registration.isUniqueDataId()){
        	// Only registrations marked as unique data ID are checked against existing publishers
        	// in the same scope; a clash throws DuplicateException.
        	boolean exist = cache.existPublisher((Publisher) publisher,scope);
        	if(exist) {
        		throw new DuplicateException("Duplicate unique Publisher registration."
                 + " (Data ID: " + dataId + ", Name: " + _registration.getName() + ")");
        	}
        }
  
        //缓存到本地注册队列
        WorkerFactory.getCacheByRegister(publisher).addRegister(publisher);

        return publisher;
    }

    /**
     * 单发布注销
     *
     * @param publisher Publisher
     */
    public static <T extends Serializable> void unRegister(Publisher<T> publisher) {
        //注销该发布者
        publisher.unregister();
    }

    /**
     * 通过dataId注销所有匹配的发布者
     *
     * @param _dataId
     * @return 注销的个数
     */
    public static <T extends Serializable> int unRegister(String _dataId) {
        List<Publisher<Serializable>> listPublisher = new ArrayList<Publisher<Serializable>>();
        Map<String, RegisterCache> cache = WorkerFactory.getALLCache();
        Collection<RegisterCache> cols = cache.values();
        for (RegisterCache r : cols) {
            List<Publisher<Serializable>> list = r.getPublisherByDataId(_dataId);
            listPublisher.addAll(list);
        }
        // Matches are first gathered from every cache and unregistered only afterwards; the count
        // returned is the number of matches, 0 when there are none.
        for (Publisher<Serializable> p : listPublisher) {
            p.unregister();
        }
        return listPublisher.size();
    }
}
