/*
 * Delivers subscriber data to user observers away from the connection threads. putSubscriber
 * enqueues a task on a static unbounded queue. A NotifierThread started by start() takes tasks in
 * order and runs each observer call as a ProcessThread on the shared executor, waiting at most 5
 * s. A timed-out call is cancelled and its task re-queued at the tail. A task whose subscriber
 * still has no observer after a 200 ms grace is dropped. ProcessThread prefers the secure
 * observer, runs it under the observer's own context class loader and records a metric per run.
 */
package com.alipay.config.client.work;

import com.alipay.config.client.Register;
import com.alipay.config.client.Subscriber;
import com.alipay.config.client.SubscriberMulti;
import com.alipay.config.client.log.ClientWorkerLog;
import com.alipay.config.client.util.MetricsUtil;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * this class is responsible for dataObserver notify!
 * 
 *
 */
public class ObserverNotifier {

    /**
     * Caps total attempts at five. retry starts at 1 and is raised before each requeue only while
     * below 5: attempts 1 to 4 requeue with counts 2 to 5, and a fifth timeout drops the task.
     */
    private static final int                              NOTIFY_RETRY_TIMES = 5;
    /**
     * Static and unbounded, so add never blocks, and every NotifierThread in the JVM shares the
     * same tasks.
     */
    private static LinkedBlockingQueue<NotifyTask> queue = new LinkedBlockingQueue<NotifyTask>();

    public static void start() {
        WorkerFactory.getExcecutor().execute(new NotifierThread());
    }

    public static void putSubscriber(Register sub) {
        queue.add(new NotifyTask(sub));
    }

    private static class NotifyTask {
        Register sub;
        int                                    retry = 1;

        NotifyTask(Register sub) {
            this.sub = sub;
        }

        /**
         * Any Register that is not a SubscriberMulti is treated as a Subscriber. A task counts as
         * observer-less only when both the plain and the secure observer are null.
         */
        public boolean isObserverNull() {
            if (this.sub instanceof SubscriberMulti) {
                SubscriberMulti multiSub = (SubscriberMulti) sub;
                return multiSub.getDataObserver() == null && multiSub.getSecureDataObserver() == null;
            } else {
                Subscriber singleSub = (Subscriber) sub;
                return singleSub.getDataObserver() == null && singleSub.getSecureDataObserver() == null;
            }
        }
    }

    static class NotifierThread implements Runnable {

        @Override
        public void run() {
            Register sub = null;
            while (true) {
                try {
                    // Blocks until a task arrives, so the thread idles without polling.
                    NotifyTask ntask = queue.take();
                    sub = ntask.sub;

                    //check observer
                    if (ntask.isObserverNull()) {
                        //after 200ms check again
                        Thread.sleep(200L);

                        // The second check gives the registrant time to attach an observer after
                        // the data arrived.
                        if (ntask.isObserverNull()) {
                            ClientWorkerLog.warn("[Observer] subObserver is null,dataId="
                                               + sub.getDataId());
                            continue;
                        }
                    }

                    Future<?> future = null;
                    try {
                        future = WorkerFactory.getExcecutor().submit(new ProcessThread(sub));
                        // Bounds one observer call at 5 s. ProcessThread catches its own errors,
                        // so here the usual outcomes are success or a timeout.
                        future.get(5L, TimeUnit.SECONDS);
                    } catch (TimeoutException e) {
                        try {
                            if (future != null) {
                                // cancel(true) interrupts the executor thread; an observer that
                                // ignores interrupts keeps running in the background.
                                future.cancel(true);
                                if (ntask.retry < NOTIFY_RETRY_TIMES) {
                                    ntask.retry++;
                                    // Re-queued at the tail, so tasks already waiting run before
                                    // the retry.
                                    queue.add(ntask);
                                    ClientWorkerLog.error(
                                        "[Observer] retry notify data observer , dataId="
                                                  + sub.getDataId() + ", retry count="
                                                  + ntask.retry, null);
                                }
                            }
                        } catch (Exception ex) {
                            ClientWorkerLog.error("[Observer] cancel exception", null);

                        }
                        // Logged on every timeout, whether or not the task was re-queued, with the
                        // count at that moment.
                        ClientWorkerLog
                            .error(
                                "[Observer] thread is ended for execute observer over time 5s , dataId="
                                        + sub.getDataId() + ", retry count=" + ntask.retry, null);
                    }
                } catch (Throwable e) {
                    // Catching Throwable keeps the loop alive, so one bad task cannot stop
                    // notifications for others.
                    ClientWorkerLog.error("[Observer] execute observer error,dataId="
                                          + (null != sub ? sub.getDataId() : null), e);
                }
            }

        }
    }

    static class ProcessThread implements Runnable {

        private Register sub;

        public ProcessThread(Register _sub) {
            this.sub = _sub;
        }

        @Override
        public void run() {
            boolean success = true;
            String dataId = "";
            String format = "";
            long startTime = System.currentTimeMillis();
            // Saved so the finally block can restore it whatever the observer does to the thread.
            ClassLoader tcl = Thread.currentThread().getContextClassLoader();
            try {
                if (sub instanceof SubscriberMulti) {
                    SubscriberMulti multiSub = (SubscriberMulti) sub;
                    format = "multi";
                    dataId = multiSub.getDataId();
                    // When both observers are set, only the secure one runs; data and tokens are
                    // read with peek methods.
                    if (multiSub.getSecureDataObserver() != null) {// execute secure observer
                        Thread.currentThread().setContextClassLoader(
                            multiSub.getSecureDataObserver().getClass().getClassLoader());
                        multiSub.getSecureDataObserver().handleData(dataId, multiSub.peekData(),
                            multiSub.peekPublisherAppName(), multiSub.peekSubscriberEncryptToken(),
                            multiSub.peekPublisherEncryptToken());
                    } else {
                        // A null observer here throws; the catch below logs it and records the run
                        // as a failure.
                        Thread.currentThread().setContextClassLoader(
                            multiSub.getDataObserver().getClass().getClassLoader());
                        multiSub.getDataObserver()
                            .handleData(multiSub.getDataId(), multiSub.peekData());
                    }
                } else {
                    Subscriber singleSub = (Subscriber) sub;
                    format = "single";
                    dataId = singleSub.getDataId();
                    if (singleSub.getSecureDataObserver() != null) {// execute secure observer
                        Thread.currentThread().setContextClassLoader(
                            singleSub.getSecureDataObserver().getClass().getClassLoader());
                        singleSub.getSecureDataObserver().handleData(dataId, singleSub.peekData(),
                            singleSub.peekPublisherAppName(),
                            singleSub.peekSubscriberEncryptToken(),
                            singleSub.peekPublisherEncryptToken());
                    } else {
                        Thread.currentThread().setContextClassLoader(
                            singleSub.getDataObserver().getClass().getClassLoader());
                        singleSub.getDataObserver().handleData(singleSub.getDataId(),
                            singleSub.peekData());
                    }
                }
            } catch (Throwable t) {
                success = false;
                ClientWorkerLog.error("[Observer] execute observer error,dataId=" + dataId, t);
            } finally {
                // Restored before metrics, so the pooled executor thread goes back with its
                // original loader.
                Thread.currentThread().setContextClassLoader(tcl);
                long endTime = System.currentTimeMillis();
                long elapsed = endTime - startTime;
                // Metrics are recorded for every run, failed or not, with elapsed wall time in ms.
                MetricsUtil.collectProcess(dataId, format, success, elapsed);
            }

        }
    }
}
