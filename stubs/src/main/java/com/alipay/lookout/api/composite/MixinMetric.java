package com.alipay.lookout.api.composite;

import com.alipay.lookout.api.Counter;
import com.alipay.lookout.api.Gauge;
import com.alipay.lookout.api.Timer;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Stand-in for the metrics library's group of named metrics under one id. The same name gives
 * the same metric.
 */
public class MixinMetric {

    private final ConcurrentMap<String, Gauge<?>> gauges   = new ConcurrentHashMap<String, Gauge<?>>();
    private final ConcurrentMap<String, Counter>  counters = new ConcurrentHashMap<String, Counter>();
    private final ConcurrentMap<String, Timer>    timers   = new ConcurrentHashMap<String, Timer>();

    /**
     * Registers the gauge unless the name has one; null only looks it up.
     *
     * @return the gauge registered under the name
     */
    public Gauge<?> gauge(String name, Gauge<?> gauge) {
        if (gauge != null) {
            gauges.putIfAbsent(name, gauge);
        }
        return gauges.get(name);
    }

    public Counter counter(String name) {
        counters.putIfAbsent(name, new Counter());
        return counters.get(name);
    }

    public Timer timer(String name) {
        timers.putIfAbsent(name, new Timer());
        return timers.get(name);
    }
}
