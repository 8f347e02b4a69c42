/*
 * Builds a client worker and starts it. init checks the environment, creates the connection with
 * its lifecycle listener and request processor, then starts a task worker and a response worker on
 * the shared executor. put sends RECEIVE events to the response worker and every other event, and
 * every batch, to the task worker. Instances come only from the static factories, which set
 * sessionHost before init.
 */
package com.alipay.config.client.work;

import com.alipay.config.client.ConfigClientEnv;
import com.alipay.config.client.log.ConfigClientLog;
import com.alipay.config.common.protocol.NProtocolPackage;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 负责与服务端交互.内部类,不对外暴露
 *
 */
public class ConfigClientWorker {

    String                 sessionHost;
    private ConfigClientConnection connection;
    private Worker                 worker;
    private Worker                 responseWorker;

    private ConfigClientWorker() {

    }

    private void init() {
        // In AntCloud, the com.alipay.instanceid property must be non-blank. Otherwise init logs
        // and throws before any connection or thread is created.
        if(ConfigClientEnv.isAntCloud()){
        	String instanceId = System.getProperty("com.alipay.instanceid");
        	if(StringUtils.isBlank(instanceId)){
        		ConfigClientLog.error("[Internal] instanceId should not be blank in antcloud env");
                throw new IllegalArgumentException("confreg instanceId should not be blank in antcloud env");
        	}
        }
        // The listener and processor are registered before any connection exists, because
        // connect() passes them on each attempt.
        this.connection = new ConfigClientConnection(this);
        this.connection.addLisenters(new ConfigConnectionLifeLisenter(this));
        this.connection.addProcessors(NProtocolPackage.class, new ConfigClientProcessor(this));
        worker = new WorkerThread(this, connection);
        responseWorker = new ResponseWorkerThread(this, connection);
        WorkerFactory.getExcecutor().execute(worker);
        WorkerFactory.getExcecutor().execute(responseWorker);
    }

    static ConfigClientWorker getDefaultWorker() {
        ConfigClientWorker instance = new ConfigClientWorker();
        instance.init();
        return instance;
    }

    static ConfigClientWorker getWorker(String hostIp) {
        ConfigClientWorker instance = new ConfigClientWorker();
        // Set before init because the connection constructor reads sessionHost to choose its
        // ServerListManager.
        instance.sessionHost = hostIp;
        instance.init();
        return instance;
    }

    public ConfigClientConnection getConnection() {
        return this.connection;
    }

    public void put(TaskEvent event) {
        if (event.getType() == TaskEvent.EventType.RECEIVE) {
            responseWorker.schedule(event);
        } else {
            this.worker.schedule(event);
        }
    }

    public void put(List<TaskEvent> events) {
        // Batches always go to the task worker whatever their type, including the CLOSED events
        // from the lifecycle listener.
        this.worker.schedule(events);
    }

    public String getSessionHost() {
        return sessionHost;
    }
}
