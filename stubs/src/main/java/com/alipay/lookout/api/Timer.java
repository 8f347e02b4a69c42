package com.alipay.lookout.api;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the metrics library's timer: counts the records and adds up their time.
 */
public class Timer {

    private final AtomicLong count       = new AtomicLong();
    private final AtomicLong totalMillis = new AtomicLong();

    public void record(long amount, TimeUnit unit) {
        count.incrementAndGet();
        totalMillis.addAndGet(unit.toMillis(amount));
    }
}
