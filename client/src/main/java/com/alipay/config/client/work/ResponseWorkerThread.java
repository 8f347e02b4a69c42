/*
 * Processes server-pushed packages on one thread. schedule offers each event to an unbounded
 * queue. handle, started once on the executor, takes events one by one in arrival order and passes
 * each to handleResponse. It logs any error and keeps going.
 */
package com.alipay.config.client.work;

import com.alipay.config.client.log.ClientWorkerLog;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class ResponseWorkerThread extends AbstractWorkerThread {

    protected final LinkedBlockingQueue<TaskEvent> responseQueue = new LinkedBlockingQueue<TaskEvent>();

    public ResponseWorkerThread(ConfigClientWorker _worker, ConfigClientConnection _connection) {
        super(_worker, _connection);
    }

    @Override
    public void schedule(TaskEvent event) {
        // Offer on an unbounded queue does not fail, so no event is lost here.
        responseQueue.offer(event);
    }

    @Override
    public void schedule(List<TaskEvent> events) {

    }

    @Override
    public void handle() {
        // The loop has no exit; the thread keeps serving the queue for as long as it runs.
        while (true) {
            try {
                TaskEvent event = responseQueue.take();
                handleResponse(event);
            } catch (Throwable e) {
                ClientWorkerLog.error("[receive] handle response data error!", e);
            }
        }
    }
}
