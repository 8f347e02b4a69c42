package com.alipay.lookout.api;

import com.alipay.lookout.api.composite.MixinMetric;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Stand-in for the metrics library's registry, in memory: the same id gives the same metrics.
 */
public class Registry {

    private final ConcurrentMap<String, MixinMetric> metrics = new ConcurrentHashMap<String, MixinMetric>();

    public Id createId(String name) {
        return new Id(name);
    }

    /**
     * The metrics of the id, as its name and tags stand now.
     */
    public MixinMetric mixinMetric(Id id) {
        String key = id.toString();
        MixinMetric metric = metrics.get(key);
        if (metric == null) {
            metrics.putIfAbsent(key, new MixinMetric());
            metric = metrics.get(key);
        }
        return metric;
    }
}
