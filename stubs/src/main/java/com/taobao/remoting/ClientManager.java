package com.taobao.remoting;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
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
        int mark = url.indexOf('?');
        String address = mark < 0 ? url : url.substring(0, mark);
        Map<String, String> params = new HashMap<String, String>();
        if (mark >= 0) {
            for (String pair : url.substring(mark + 1).split("&")) {
                String[] tokens = pair.split("=", 2);
                params.put(tokens[0], tokens.length > 1 ? tokens[1] : "");
            }
        }
        int colon = address.lastIndexOf(':');
        final String host = address.substring(0, colon);
        final int port = Integer.parseInt(address.substring(colon + 1));
        final int connectTimeout = intParam(params, "_CONNECTTIMEOUT");
        final int timeout = intParam(params, "_TIMEOUT");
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

    private static int intParam(Map<String, String> params, String name) {
        String value = params.get(name);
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
