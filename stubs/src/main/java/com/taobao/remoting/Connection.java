package com.taobao.remoting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the network library's connection: one TCP socket on which both sides send
 * requests and replies. Each message is a frame of an id, a reply flag and a Java-serialized
 * body; a reply carries the id of its request. The client side and the stand-in server share it.
 */
public class Connection implements Client {

    private final Socket                             socket;
    private final DataInputStream                    in;
    private final DataOutputStream                   out;
    private final List<IOEventListener>              listeners;
    private final Map<Class<?>, RequestProcessor<?>> processors;
    private final long                               timeoutMillis;
    private final AtomicLong                         ids     = new AtomicLong();
    private final Map<Long, Reply>                   pending = new ConcurrentHashMap<Long, Reply>();
    private final AtomicBoolean                      open    = new AtomicBoolean(true);

    public Connection(Socket socket, List<IOEventListener> listeners,
                      Map<Class<?>, RequestProcessor<?>> processors, long timeoutMillis)
                                                                                        throws IOException {
        this.socket = socket;
        this.in = new DataInputStream(socket.getInputStream());
        this.out = new DataOutputStream(socket.getOutputStream());
        this.listeners = listeners;
        this.processors = processors;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Tells the listeners that the connection is open and starts reading.
     */
    public void start() {
        for (IOEventListener listener : listeners) {
            if (listener instanceof IOEventListener.ConnectionLifecycleListener) {
                ((IOEventListener.ConnectionLifecycleListener) listener).connectionOpened(this);
            }
        }
        Thread reader = new Thread(new Runnable() {
            public void run() {
                read();
            }
        }, "remoting-reader-" + socket.getLocalPort() + "-" + socket.getPort());
        reader.setDaemon(true);
        reader.start();
    }

    public boolean isConnected() {
        return open.get();
    }

    public void destroy() {
        if (!open.compareAndSet(true, false)) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (Reply reply : pending.values()) {
            reply.complete(null, new RemotingException("Connection closed"));
        }
        pending.clear();
        for (IOEventListener listener : listeners) {
            if (listener instanceof IOEventListener.ConnectionLifecycleListener) {
                ((IOEventListener.ConnectionLifecycleListener) listener).connectionClosed(this);
            }
        }
    }

    public Object invokeWithSync(Object appRequest, Object control) throws RemotingException,
                                                                     InterruptedException {
        long id = ids.incrementAndGet();
        Reply reply = new Reply();
        pending.put(id, reply);
        try {
            send(id, false, appRequest);
            return reply.await(timeoutMillis);
        } finally {
            pending.remove(id);
        }
    }

    public void oneway(Object message) throws RemotingException {
        send(ids.incrementAndGet(), false, message);
    }

    @Override
    public String toString() {
        return socket.getLocalSocketAddress() + "->" + socket.getRemoteSocketAddress();
    }

    private void send(long id, boolean isReply, Object body) throws RemotingException {
        if (!open.get()) {
            throw new RemotingException("Connection closed: " + this);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream objects = new ObjectOutputStream(bytes);
            objects.writeObject(body);
            objects.close();
            synchronized (out) {
                out.writeLong(id);
                out.writeBoolean(isReply);
                out.writeInt(bytes.size());
                bytes.writeTo(out);
                out.flush();
            }
        } catch (IOException e) {
            destroy();
            throw new RemotingException("Failed to send on " + this, e);
        }
    }

    private void read() {
        try {
            while (open.get()) {
                long id = in.readLong();
                boolean isReply = in.readBoolean();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                Object message = null;
                Exception failure = null;
                try {
                    message = new ObjectInputStream(new ByteArrayInputStream(body)).readObject();
                } catch (ClassNotFoundException e) {
                    failure = e;
                }
                if (isReply) {
                    Reply reply = pending.get(id);
                    if (reply != null) {
                        reply.complete(message, failure == null ? null : new RemotingException(
                            "Unreadable reply", failure));
                    }
                } else if (failure == null) {
                    dispatch(id, message);
                }
            }
        } catch (IOException e) {
            // the other side went away
        } finally {
            destroy();
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void dispatch(final long id, final Object request) {
        final RequestProcessor.AppResponseOutput output = new RequestProcessor.AppResponseOutput() {
            public void write(Object response) {
                try {
                    send(id, true, response);
                } catch (RemotingException e) {
                    // the connection is gone, so is the caller
                }
            }
        };
        for (Map.Entry<Class<?>, RequestProcessor<?>> entry : processors.entrySet()) {
            if (!entry.getKey().isInstance(request)) {
                continue;
            }
            final RequestProcessor processor = entry.getValue();
            Runnable task = new Runnable() {
                public void run() {
                    processor.handleRequest(request, output);
                }
            };
            Executor executor = processor.getExecutor();
            if (executor == null) {
                task.run();
                return;
            }
            try {
                executor.execute(task);
            } catch (RejectedExecutionException e) {
                processor.onRejectedExecutionException(request, output);
            }
            return;
        }
        // nobody handles it: an empty reply, so that the caller does not wait in vain
        output.write(null);
    }

    /**
     * The reply to one request.
     */
    static class Reply {
        private boolean           done;
        private Object            value;
        private RemotingException failure;

        synchronized void complete(Object value, RemotingException failure) {
            if (done) {
                return;
            }
            this.done = true;
            this.value = value;
            this.failure = failure;
            notifyAll();
        }

        synchronized Object await(long timeoutMillis) throws RemotingException,
                                                     InterruptedException {
            long deadline = System.currentTimeMillis() + timeoutMillis;
            while (!done) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new RemotingException("No reply within " + timeoutMillis + " ms");
                }
                wait(left);
            }
            if (failure != null) {
                throw failure;
            }
            return value;
        }
    }
}
