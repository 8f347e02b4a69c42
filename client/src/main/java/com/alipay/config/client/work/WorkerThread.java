/*
 * Worker loop that drains a TaskQueue of registration events and sends each one as a protocol
 * package over the connection. Each pass makes sure the connection is up, walks a sorted snapshot
 * of the queue, pauses between batches, skips events still in backoff, assembles and sends the
 * rest, prunes finished events, then waits. Scheduling a single event wakes the loop, while a
 * batch waits for the next pass.
 */
package com.alipay.config.client.work;

import com.alipay.config.client.Register;
import com.alipay.config.client.log.ClientWorkerLog;
import com.alipay.config.client.regist.InternalRegeister;
import com.alipay.config.common.protocol.NProtocolPackageMulti;

import java.util.Iterator;
import java.util.List;

public class WorkerThread extends AbstractWorkerThread {

    /**
     * Keyed by registration, so scheduling an event for the same registration again replaces the
     * queued one.
     */
    protected final TaskQueue requestQueue = new TaskQueue();

    public WorkerThread(ConfigClientWorker _worker, ConfigClientConnection _connection) {
        super(_worker, _connection);
    }

    @Override
    public void schedule(TaskEvent event) {
        requestQueue.put(event);
        signal();
    }

    /**
     * No signal is sent, so the batch is picked up after the current wait ends.
     */
    public void schedule(List<TaskEvent> events) {
        requestQueue.putAll(events);
    }

    @Override
    public void handle() {
        NProtocolPackageMulti pack;
        while (true) {
            try {
                ensureConnected();
                if (!requestQueue.isEmpty()) {
                    int statCount = 0;
                    Iterator<TaskEvent> lt = requestQueue.iterator();
                    while (lt.hasNext()) {
                        statCount++;
                        // The count resets to 0 after a pause, so the 50 ms pauses come before the
                        // 11th, 22nd and later events.
                        if (statCount > Worker.BATCH_SEND_SIZE) {
                            statCount = 0;
                            Thread.sleep(50);
                        }
                        ensureConnected();
                        TaskEvent ev = lt.next();
                        // Removes the event only from the snapshot. It stays queued, and is resent
                        // on later passes, until pending prunes it or a newer event replaces it.
                        lt.remove();
                        int sendCount = ev.incSendCount();
                        // The first pass gets 0 and sends at once. Later passes skip the event
                        // while its backoff is still positive.
                        if (sendCount != 0) {
                            if (ev.delayTime() > 0) {
                                continue;
                            }
                        }
                        pack = assembly(ev);
                        handleRequest(pack, ev);
                    }
                    // Drops events that are done and processed, so only unfinished ones are
                    // retried.
                    requestQueue.pending();
                }
                await(Worker.GLOBAL_WAIT_TIME);
            } catch (Throwable e) {
                ClientWorkerLog.error("[send] handle data error!", e);
            }
        }
    }

    /**
     * Marks the event as processed. A CLOSED event for a disabled register removes it from the
     * worker's cache and returns an empty package. For an enabled register it resets the register
     * and turns the event into REGISTE. After that, only enabled registers or UNREGISTE events are
     * assembled; everything else gives an empty package.
     */
    private NProtocolPackageMulti assembly(TaskEvent event) {
        event.setProcess(true);
        Register r = (Register) event.getSource();
        NProtocolPackageMulti pack = new NProtocolPackageMulti();
        if (event.getType() == TaskEvent.EventType.CLOSED) {
            if (r != null && !((InternalRegeister) r).isEnabled()) {
                WorkerFactory.getCacheByWorker(this.configClientWorker).remove(r.getClientId());
                return pack;
            } else {
                r.reset();
                event.setType(TaskEvent.EventType.REGISTE);
            }
        }
        if (((InternalRegeister) r).isEnabled()
                || (event.getType() == TaskEvent.EventType.UNREGISTE)) {
            return r.assemble();
        } else {
            return pack;
        }
    }

    /**
     * Sends only packages with more than one element, so an empty assembly is never sent. The
     * trigger time is reset before sending so that the backoff counts from this send. The reply
     * goes to handleResponse as a RESPONSE event, and errors are logged.
     */
    public void handleRequest(NProtocolPackageMulti pack, TaskEvent event) {
        try {
            if (null != pack && pack.countElements() > 1) {
                event.setTrigerTime();
                NProtocolPackageMulti resPack = clientConnection.sendAndReceive(pack);
                handleResponse(new TaskEvent(resPack, TaskEvent.EventType.RESPONSE));
            }
        } catch (Exception e) {
            ClientWorkerLog.error("[send] handleRequest is error", e);
        }
    }

}
