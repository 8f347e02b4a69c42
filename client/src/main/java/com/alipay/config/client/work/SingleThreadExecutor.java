/*
 * Runs submitted tasks one at a time on a single pool thread, holding up to 1000 waiting tasks in
 * a bounded queue.
 */
package com.alipay.config.client.work;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class SingleThreadExecutor implements Executor {
    public void execute(Runnable command) {
        delegatee.execute(command);
    }

    BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(1000);
    /**
     * Core and maximum size are both 1. Core threads do not time out by default, so the 15-second
     * keep-alive does not end the thread.
     */
    ThreadPoolExecutor delegatee = new ThreadPoolExecutor(1, 1, 15, TimeUnit.SECONDS, queue);
}
