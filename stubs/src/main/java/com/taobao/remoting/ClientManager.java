package com.taobao.remoting;

import com.alipay.config.common.ConfigServerURL;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the network library's client manager: opens connections in the background.
 */
public class ClientManager {

    private static final ClientManager INSTANCE        = new ClientManager();

    private static final int           DEFAULT_TIMEOUT = 3000;

    public static ClientManager getImpl() {
        return INSTANCE;
    }

    /**
     * Connects in the background to the host and port before the '?' of the url. Its query may
     * give _CONNECTTIMEOUT and _TIMEOUT (the wait for a reply) in milliseconds.
     */
    public ClientFuture getAsync(String appName, String url, final List<IOEventListener> listeners,
                                 final Map<Class<?>, RequestProcessor<?>> processors) {
        final ClientFuture future = new ClientFuture();
        ConfigServerURL address;
        try {
            address = new ConfigServerURL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Bad url " + url, e);
        }
        final String host = address.getHost();
        final int port = address.getPort();
        final int connectTimeout = intParam(address, "_CONNECTTIMEOUT");
        final int timeout = intParam(address, "_TIMEOUT");
        Thread connector = new Thread(new Runnable() {
            public void run() {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(host, port), connectTimeout);
                    Connection connection = new Connection(socket, listeners, processors, timeout);
                    if (future.complete(connection, null)) {
                        connection.start();
                    } else {
                        socket.close();
                    }
                } catch (IOException e) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                        // failed already
                    }
                    future.complete(null, new RemotingException("Failed to connect to " + host
                                                                + ":" + port, e));
                }
            }
        }, appName + "-connect-" + host + ":" + port);
        connector.setDaemon(true);
        connector.start();
        return future;
    }

    private static int intParam(ConfigServerURL address, String name) {
        String value = address.getProperty(name);
        return value == null || value.isEmpty() ? DEFAULT_TIMEOUT : Integer.parseInt(value);
    }

    /**
     * A connection being opened.
     */
    public static class ClientFuture {
        private boolean           done;
        private boolean           cancelled;
        private Client            client;
        private RemotingException failure;

        synchronized boolean complete(Client client, RemotingException failure) {
            if (done) {
                return false;
            }
            this.done = true;
            this.client = client;
            this.failure = failure;
            notifyAll();
            return true;
        }

        /**
         * @return false when it is done already
         */
        public synchronized boolean cancel() {
            if (done) {
                return false;
            }
            cancelled = true;
            return complete(null, null);
        }

        public synchronized boolean isCancelled() {
            return cancelled;
        }

        public synchronized boolean isDone() {
            return done;
        }

        /**
         * Waits up to the time for the connection.
         *
         * @return the client, or null when it is not connected within the time
         */
        public synchronized Client get(long timeoutMillis) throws RemotingException,
                                                          InterruptedException {
            long deadline = System.currentTimeMillis() + timeoutMillis;
            while (!done) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                wait(left);
            }
            if (cancelled) {
                throw new ConnectCancelledException("Connect cancelled");
            }
            if (failure != null) {
                throw failure;
            }
            return client;
        }
    }
}
