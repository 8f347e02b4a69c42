/*
 * Remoting request processor that hands each incoming package to the worker's connection, which
 * acknowledges it and queues it for the response worker.
 */
package com.alipay.config.client.work;

import com.alipay.config.common.protocol.NProtocolPackageMulti;
import com.taobao.remoting.RequestProcessor;

import java.util.concurrent.Executor;

public class ConfigClientProcessor implements RequestProcessor<NProtocolPackageMulti> {

    /**
     * Static, so every processor instance in the JVM shares this one executor.
     */
    private static final Executor executor = new SingleThreadExecutor();

    private ConfigClientWorker                    worker;

    ConfigClientProcessor(ConfigClientWorker _worker) {
        this.worker = _worker;
    }

    public Executor getExecutor() {
        // requests are handled on one shared single-thread executor
        return executor;
    }

    public void handleRequest(NProtocolPackageMulti appRequest, RequestProcessor.AppResponseOutput respOut) {
        // The connection is looked up on each request, so the worker's current connection always
        // handles it.
        worker.getConnection().receive(appRequest, respOut);
    }

    public void onRejectedExecutionException(NProtocolPackageMulti appRequest, RequestProcessor.AppResponseOutput respOut) {
    }

    public Class<NProtocolPackageMulti> interest() {
        return NProtocolPackageMulti.class;
    }

}
