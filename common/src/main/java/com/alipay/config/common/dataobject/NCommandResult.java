/*
 * Stores command results in one map: the default result sits under a fixed key and extra results
 * under their own keys, so all entries share the same map.
 */
package com.alipay.config.common.dataobject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 客户端命令对应的结果封装，其中可以包含一个默认结果和若干扩展结果，默认结果的key作为缺省key记录，扩展结果均由具体的key名记录到结果缓存中。
 * 
 */
public class NCommandResult implements Serializable {

    private static final long serialVersionUID = 7928314550779700778L;
    /** 默认结果key的缺省值 */
    private static final String DEFAULT_RESULT_KEY = "Command-Default-Key";
    /** 结果缓存 */
    private Map<String, Serializable> resultMap = new HashMap<String, Serializable>(4);

    /**
     * Constructor
     */
    public NCommandResult() {
        super();
    }

    /**
     * 设置默认的命令结果
     */
    public void setDefaultResult(Serializable obj) {
        this.resultMap.put(NCommandResult.DEFAULT_RESULT_KEY, obj);
    }

    /**
     * 添加一个自定义key的命令结果
     */
    public void putResult(String key, Serializable obj) {
        this.resultMap.put(key, obj);
    }

    /**
     * 获取默认的命令结果
     */
    public Serializable getDefaultResult() {
        return this.resultMap.get(NCommandResult.DEFAULT_RESULT_KEY);
    }

    /**
     * 获取指定key的命令结果
     */
    public Serializable getResult(String key) {
        return this.resultMap.get(key);
    }

    /**
     * 获取所有的命令结果
     */
    public Set<Map.Entry<String, Serializable>> getResultEntries() {
        // Live map view that includes the default entry when one is set.
        return this.resultMap.entrySet();
    }

    /**
     * 是否有命令结果
     */
    public boolean hasResult() {
        // True as soon as either a default or a keyed result has been put, even if its value is
        // null.
        return !this.resultMap.isEmpty();
    }

}
