/*
 * Reacts to connection lifecycle events for one worker. On close, it records the close, resets
 * every Register cached for this worker, and queues each as a CLOSED event in one batch. On open,
 * it clears a recorded close.
 */
package com.alipay.config.client.work;

import com.alipay.config.client.Register;
import com.taobao.remoting.Connection;
import com.taobao.remoting.IOEventListener;

import java.util.ArrayList;
import java.util.List;

public class ConfigConnectionLifeLisenter implements IOEventListener.ConnectionLifecycleListener {

    private static enum ConnEventType {
                                       OPENED, CLOSED
    }

    /**
     * Holds the last close; null after an open follows it.
     */
    private ConnectionEvent              connEvent = null;
    private ConfigClientWorker                     worker;

    ConfigConnectionLifeLisenter(ConfigClientWorker _worker) {
        this.worker = _worker;
    }

    public void connectionOpened(Connection conn) {
        if (connEvent != null && connEvent.event == ConnEventType.CLOSED) {
            connEvent = null;
        }
    }

    public void connectionClosed(Connection conn) {
        connEvent = new ConnectionEvent(ConnEventType.CLOSED);
        List<Register> regiesters = WorkerFactory.getCacheByWorker(worker).getAll();
        List<TaskEvent> cacheRegist = new ArrayList<TaskEvent>();
        for(Register r : regiesters){
        	// reset runs before each event is built, so every queued event carries an already
        	// reset register.
        	r.reset();
        	cacheRegist.add(new TaskEvent(r, TaskEvent.EventType.CLOSED));
        }
        // One batched put, so all CLOSED events reach the task worker together.
        worker.put(cacheRegist);
    }

    class ConnectionEvent {
        private ConnEventType event;

        public ConnectionEvent(ConnEventType eventType) {
            this.event = eventType;
        }
    }
}
