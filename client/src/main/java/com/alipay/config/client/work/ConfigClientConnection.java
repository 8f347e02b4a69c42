/*
 * Owns the client's single remoting connection to a config server. connect() takes servers in
 * ServerListManager iteration order and opens each asynchronously with the registered listeners
 * and processors. It keeps the first client that reports connected; each failed attempt is
 * recycled and usually followed by a random sleep. Once connected, send and sendAndReceive forward
 * packages. receive acknowledges server pushes and queues them on the worker as RECEIVE events.
 * reConnectTime, set by callers, lets a long reconnect switch the manager to its proxy list.
 */
package com.alipay.config.client.work;

import com.alipay.config.client.ConfigClientEnv;
import com.alipay.config.client.Subscriber;
import com.alipay.config.client.SubscriberDataObserver;
import com.alipay.config.client.SubscriberRegistrar;
import com.alipay.config.client.log.ClientWorkerLog;
import com.alipay.config.client.log.ConfigClientLog;
import com.alipay.config.client.registration.SubscriberRegistration;
import com.alipay.config.client.util.NetWorkAddressUtils;
import com.alipay.config.common.protocol.NProtocolPackageMulti;
import com.taobao.remoting.Client;
import com.taobao.remoting.ClientManager;
import com.taobao.remoting.ConnectCancelledException;
import com.taobao.remoting.IOEventListener;
import com.taobao.remoting.RemotingException;
import com.taobao.remoting.RequestProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang.StringUtils;

public class ConfigClientConnection {

    /**
     * Milliseconds connect() waits for the first asynchronous result before checking whether the
     * attempt has finished.
     */
    private static int                    PRECONNECT_INTERVAL = 500;                             //500ms
    /**
     * Listeners and processors are handed to ClientManager on every connect attempt, so they
     * belong in place before connect() runs.
     */
    private final List<IOEventListener>   listeners           = new ArrayList<IOEventListener>();
    private final Map<Class<?>, RequestProcessor<?>> processors       = new HashMap<Class<?>, RequestProcessor<?>>();

    /**
     * Null until the first successful connect; each later success replaces it.
     */
    private Client                        client;

    private ServerListManager             serverListManager;

    private ConfigClientWorker            worker;

    /**
     * Set once the server-list subscriber is registered, so reconnects do not register it again.
     */
    private boolean                       isRegistDefaultValue = false;

    /**
     * 重连时间戳
     */
    private long reConnectTime = 0;

    private boolean                       enableReconnect;

    public ConfigClientConnection(ConfigClientWorker _worker) {
        // Boolean.valueOf is true only for "true" in any case, so any other property value turns
        // reconnecting off and makes connect() return false at once.
        this.enableReconnect = Boolean.valueOf(System.getProperty("com.alipay.confreg.reconnect.enable", "true"));
        // The manager is looked up by session host, which stays unset for a worker made through
        // getDefaultWorker.
        this.serverListManager = ServerListManager.getInstance(_worker.sessionHost);
        this.worker = _worker;
    }

    public ServerListManager getServerListManager() {
        return this.serverListManager;
    }

    public void addLisenters(IOEventListener lisenter) {
        this.listeners.add(lisenter);
    }

    public void addProcessors(Class<?> c, RequestProcessor<?> processor) {
        this.processors.put(c, processor);
    }

    /**
     * Set reconnect timestamp.
     */
    public void setReConnectTime(long _timeStamp) {
        this.reConnectTime = _timeStamp;
    }

    public boolean isConnected() {
        return this.client != null && this.client.isConnected();
    }

    public void close() {
        //check whether already closed.
        if (this.client == null) {
            // The client reference is kept after destroy, so isConnected afterwards reflects the
            // destroyed client's own state.
            return;
        }
        this.client.destroy();
    }

    /**
     * Pairs a server address with its pending asynchronous connect, so a failed attempt can be
     * recycled and logged by address.
     */
    class ConnectionStatus {
        final ServerAddress                address;
        final ClientManager.ClientFuture clientFuture;
        int                                failures = 0;

        ConnectionStatus(ServerAddress _address, ClientManager.ClientFuture _clientFuture) {
            this.address = _address;
            this.clientFuture = _clientFuture;
            this.failures = 0;
        }

        void incFailure() {
            failures += 1;
        }

        int getFailure() {
            return failures;
        }
    }

    /**
     * Tries to cancel the pending connect first. If cancelling fails and the future is not already
     * cancelled but done, the finished client is fetched with no wait and destroyed. Errors while
     * releasing are only logged.
     */
    private void recycle(ConnectionStatus status) {
        if (status == null) {
            return;
        }
        boolean result = status.clientFuture.cancel();
        if (result) {
            return;
        }
        if (status.clientFuture.isCancelled()) {
            return;
        }
        if (status.clientFuture.isDone()) {
            try {
                Client client = status.clientFuture.get(0);
                if (client != null) {
                    client.destroy();
                }
            } catch (RemotingException e) {
                ClientWorkerLog.error("[Connect] Remoting Exception", e);
            } catch (Throwable t) {
                ClientWorkerLog.error(
                    "[Connect] Unexpected exception in recycling connection (" + status.address
                            + "): ", t);
            }
        }
    }

    /**
     * Starts the connection without waiting for it; callers decide how long to wait on the
     * returned future.
     */
    public ConnectionStatus connect(ServerAddress address) {
        String url = NetWorkAddressUtils.makeRemotingUrl(address.getRpcUrl(), false);
        ClientManager clientManager =  ClientManager.getImpl();
        ClientManager.ClientFuture clientFuture = clientManager.getAsync("ConfigClientConnection", url, listeners, processors);
        return new ConnectionStatus(address, clientFuture);
    }

    public boolean connect() {
        if (!enableReconnect) {
            return false;
        }
        // Used to spread retries: after a failed server, the loop sleeps a random time in [0,
        // GLOBAL_RECONNECTING_DELAY) ms.
        Random random = new Random();
        Client clientConn = null;
        Iterator<ServerAddress> lt = serverListManager.iterator();
        while (lt.hasNext()) {
            ServerAddress address = lt.next();
            ConnectionStatus connStatus = null;
            try {
                ClientWorkerLog.info("[Connect] connecting to server " + address);
                connStatus = connect(address);
                // The first get waits up to PRECONNECT_INTERVAL and its result is discarded. If
                // the future is then done, the client is fetched with a 1000 ms bound.
                connStatus.clientFuture.get(PRECONNECT_INTERVAL);
                if (connStatus.clientFuture.isDone()) {
                    clientConn = connStatus.clientFuture.get(1000);
                }
                // clientConn is declared outside the loop, so only a connected client stops it;
                // any other outcome recycles the attempt and moves to the next server.
                if (clientConn == null || !clientConn.isConnected()) {
                    ClientWorkerLog.error("[Connect] Failed to connect to " + address.toString());
                    recycle(connStatus);
                    Thread.sleep(random.nextInt(Worker.GLOBAL_RECONNECTING_DELAY));
                } else {
                    // Outside the AntCloud environment, the first successful connection also
                    // subscribes to server list updates.
                    if(!ConfigClientEnv.isAntCloud()){
                    	registDefaultSubscriber();
                    }
                    ClientWorkerLog
                        .info("[Connect] Successfully connected to server: " + address);
                    break;
                }
            } catch (ConnectCancelledException e) {
                // The exception paths recycle and log but skip the random sleep, going straight to
                // the next server.
                recycle(connStatus);
                ClientWorkerLog.error("[Connect] Failed to connect to " + address.toString(), e);
            } catch (RemotingException e) {
                recycle(connStatus);
                ClientWorkerLog.error("[Connect] Failed to connect to " + address.toString(), e);
            } catch (InterruptedException e) {
                recycle(connStatus);
                ClientWorkerLog.error("[Connect] Failed to connect to " + address.toString(), e);
            }
        }

        // Reached either after a break on a live client or after every server failed.
        if (clientConn != null && clientConn.isConnected()) {
            this.client = clientConn;
            return true;
        }

        // switch to cache server if reconnect 30s
        if (serverListManager.getProxyServersSize() > 0 && reConnectTime > 0 && System.currentTimeMillis() - reConnectTime > 30 * 1000) {
            // Switches only when proxy servers exist and reconnecting has lasted over 30 s since
            // the stamp. For example, a stamp at t checked at t+31000 gives 31000 > 30000, so the
            // switch happens.
            serverListManager.initProxyList();
        }
        return false;
    }

    /**
     * Registers the serverlist subscriber at most once. An IllegalArgumentException is logged and
     * leaves the flag false, so the next connect tries again. The flag is set as soon as register
     * returns, so a null subscriber still sets it; that RuntimeException then escapes connect().
     */
    private void registDefaultSubscriber() {
        if(this.isRegistDefaultValue){
            return;
        }

        SubscriberRegistration sub = new SubscriberRegistration(
            "com.taobao.config.serverlist", "com.taobao.config.serverlist");
        if (StringUtils.isNotBlank(worker.sessionHost)) {
            // A non-blank session host is attached as the "!Server" local attribute.
            sub.setLocalAttribute("!Server", worker.sessionHost);
        }

        Subscriber subscriber = null;
        try {
            subscriber = SubscriberRegistrar.register(sub);
            isRegistDefaultValue = true;
        } catch (IllegalArgumentException e) {
            ConfigClientLog.warn(e.getMessage());
            return;
        }
        if (subscriber == null) {
            throw new RuntimeException(
                "[Connect] Failed to register subscriber for ServerListUpdater");
        }
        subscriber.setDataObserver(new SubscriberDataObserver() {

            public void handleData(String dataId, List<Object> data) {
                // Every data push from this subscriber replaces the manager's server list.
                getServerListManager().pushServerList(data);
                ConfigClientLog.info("[Cluster] Server list received: " + data.size()
                        + " entries,{" + data + "}.");
            }
        });

    }
    
    public NProtocolPackageMulti sendAndReceive(NProtocolPackageMulti request)
                                                                          throws InterruptedException,
                                                                          RemotingException,
                                                                          RuntimeException {
        // Fails fast with IllegalStateException rather than sending on a missing or closed client.
        if (!isConnected()) {
            throw new IllegalStateException("Not connected");
        }
        final Object object = this.client.invokeWithSync(request, null);
        // Any reply that is not an NProtocolPackageMulti, including null, is returned as null.
        if(!(object instanceof NProtocolPackageMulti)){
           return null;
        }
        return (NProtocolPackageMulti) object;
    }

    public void send(NProtocolPackageMulti message) throws RemotingException, RuntimeException {
        if (!isConnected()) {
            throw new IllegalStateException("Not connected");
        }
        // One-way: no reply is awaited.
        this.client.oneway(message);
    }

    public void receive(NProtocolPackageMulti appRequest, RequestProcessor.AppResponseOutput connResp) {
        // The parameter is already typed, so this check rejects only a null request.
        if (!(appRequest instanceof NProtocolPackageMulti)) {
            ClientWorkerLog
                .error(" [Observer] receive error," + "Invalid server message: "
                        + (appRequest == null ? "(NULL)" : appRequest.getClass()));
            return;
        }
        // The server gets an empty package as its reply before any processing, so processing
        // failures never reach it.
        connResp.write(new NProtocolPackageMulti());//reply the server.
        // RECEIVE events go to the response worker through ConfigClientWorker.put.
        this.worker.put(new TaskEvent(appRequest, TaskEvent.EventType.RECEIVE));
        return;
    }

}
