/*
 * An accept thread wraps each socket in a Connection whose only processor sends
 * NProtocolPackageMulti requests to handle(), which runs under the server's monitor and updates
 * Group records keyed by dataId and group. It builds the reply, writes it, and only then pushes,
 * outside the lock: a new subscriber gets the current data alone, and a changed group goes to all
 * its subscribers. A failed signature check leaves state untouched and sets the error on each
 * registration and data result. When a connection closes, its subscribers and publishers are
 * dropped, and a group that lost publishers gets a new revision and a push. Each push sends one
 * synchronous request per connection, in plain or zone form depending on how the subscriber
 * registered, and a failed push is only logged.
 */
package configserver;

import com.alipay.config.common.CommonConstant;
import com.alipay.config.common.InternalDataID;
import com.alipay.config.common.NRevision;
import com.alipay.config.common.dataobject.NCommand;
import com.alipay.config.common.protocol.ElementType;
import com.alipay.config.common.protocol.NAttributeElement;
import com.alipay.config.common.protocol.NDataClientRegElement;
import com.alipay.config.common.protocol.NDataClientRegResultElement;
import com.alipay.config.common.protocol.NDataClientResultElement;
import com.alipay.config.common.protocol.NProtocolElement;
import com.alipay.config.common.protocol.NProtocolPackageMulti;
import com.alipay.config.common.protocol.NPublisherDataElement;
import com.alipay.config.common.protocol.NPublisherRegReqPacket;
import com.alipay.config.common.protocol.NPublisherRegResultElement;
import com.alipay.config.common.protocol.NSubscriberRegReqPacket;
import com.alipay.config.common.protocol.NSubscriberRegResultElement;
import com.alipay.config.common.protocol.NSwizzle;
import com.alipay.config.common.protocol.NUserDataElement;
import com.alipay.config.common.protocol.NUserDataMulti;
import com.alipay.config.common.protocol.NUserDataMultiElement;
import com.alipay.config.common.protocol.NUserDataResultElement;
import com.alipay.sofa.cloud.auth.BasicCredentials;
import com.alipay.sofa.cloud.auth.HmacSHA256Signer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taobao.remoting.Connection;
import com.taobao.remoting.IOEventListener;
import com.taobao.remoting.RequestProcessor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the config server, which cannot be had here. It answers queryServerlist over HTTP,
 * takes registrations and data over the remoting link, and pushes every dataId and group's data
 * to its subscribers. It keeps everything in memory and prints a line for each request and push.
 * <p>
 * Settings (system properties): stub.server.host (127.0.0.1), stub.server.port (9600),
 * stub.server.httpPort (9603), and stub.server.accessKey with stub.server.secretKey to check the
 * signature of every request that carries that access key.
 */
public class StubConfigServer {

    private static final String                DEFAULT_GROUP = "DEFAULT_GROUP";

    private static final long                  PUSH_TIMEOUT  = 3000;

    private final String                       host;
    private final int                          port;
    private final int                          httpPort;
    private final String                       accessKey;
    private final String                       secretKey;

    private final Map<String, Group>           groups        = new LinkedHashMap<String, Group>();
    private final Set<Connection>              connections   = new CopyOnWriteArraySet<Connection>();
    private final ExecutorService              executor      = Executors.newCachedThreadPool();
    private ServerSocket                       serverSocket;
    private Thread                             acceptor;
    private HttpServer                         httpServer;

    public StubConfigServer(String host, int port, int httpPort, String accessKey, String secretKey) {
        this.host = host;
        this.port = port;
        this.httpPort = httpPort;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public static void main(String[] args) throws IOException {
        StubConfigServer server = new StubConfigServer(System.getProperty("stub.server.host",
            "127.0.0.1"), Integer.getInteger("stub.server.port", CommonConstant.serverPort),
            Integer.getInteger("stub.server.httpPort", CommonConstant.httpServerPort),
            System.getProperty("stub.server.accessKey"), System.getProperty("stub.server.secretKey"));
        server.start();
    }

    public void start() throws IOException {
        InetAddress address = InetAddress.getByName(host);
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(address, port));
        httpServer = HttpServer.create(new InetSocketAddress(address, httpPort), 0);
        httpServer.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                command(exchange);
            }
        });
        httpServer.setExecutor(executor);
        httpServer.start();
        acceptor = new Thread(new Runnable() {
            public void run() {
                accept();
            }
        }, "stub-server-accept");
        acceptor.start();
        log("listening on " + host + ", remoting port " + port + ", http port " + httpPort
            + (accessKey != null && secretKey != null ? ", checking signatures of " + accessKey
                : ""));
    }

    /**
     * Closes the ports and every connection, as a server that goes down. Returns once the
     * accept thread has left accept(), which is when the remoting port is released.
     */
    public void stop() throws IOException {
        httpServer.stop(0);
        serverSocket.close();
        try {
            acceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (Connection connection : connections) {
            connection.destroy();
        }
        log("stopped");
    }

    private List<String> serverList() {
        return new ArrayList<String>(Collections.singletonList(host + ":" + port));
    }

    private void command(HttpExchange exchange) throws IOException {
        String name = null;
        try {
            name = ((NCommand) new ObjectInputStream(exchange.getRequestBody()).readObject())
                .getName();
        } catch (Exception e) {
            // not a command: answered as unknown below
        }
        log("http command " + name);
        if (!"queryServerlist".equals(name)) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, 0);
        OutputStream body = exchange.getResponseBody();
        ObjectOutputStream out = new ObjectOutputStream(body);
        out.writeObject(serverList());
        out.close();
        exchange.close();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Map<Class<?>, RequestProcessor<?>> processors = new HashMap<Class<?>, RequestProcessor<?>>();
                List<IOEventListener> listeners = new ArrayList<IOEventListener>();
                final Connection connection = new Connection(socket, listeners, processors,
                    PUSH_TIMEOUT);
                processors.put(NProtocolPackageMulti.class,
                    new RequestProcessor<NProtocolPackageMulti>() {
                        public java.util.concurrent.Executor getExecutor() {
                            return executor;
                        }

                        public void handleRequest(NProtocolPackageMulti request,
                                                  AppResponseOutput respOut) {
                            handle(connection, request, respOut);
                        }

                        public void onRejectedExecutionException(NProtocolPackageMulti request,
                                                                 AppResponseOutput respOut) {
                        }

                        public Class<NProtocolPackageMulti> interest() {
                            return NProtocolPackageMulti.class;
                        }
                    });
                listeners.add(new IOEventListener.ConnectionLifecycleListener() {
                    public void connectionOpened(Connection conn) {
                        connections.add(conn);
                        log("connection opened " + conn);
                    }

                    public void connectionClosed(Connection conn) {
                        connections.remove(conn);
                        log("connection closed " + conn);
                        closed(conn);
                    }
                });
                connection.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /**
     * Answers a request in the order of its elements, then pushes what it changed.
     */
    private void handle(Connection connection, NProtocolPackageMulti request,
                        RequestProcessor.AppResponseOutput respOut) {
        Map<String, String> attributes = request.getAttribute();
        String group = attributes.get("group_id") == null ? DEFAULT_GROUP : attributes
            .get("group_id");
        String refusal = checkSignature(attributes);
        NProtocolPackageMulti reply = new NProtocolPackageMulti();
        List<Group> changed = new ArrayList<Group>();
        List<Subscriber> joined = new ArrayList<Subscriber>();
        synchronized (this) {
            for (NProtocolElement element : request) {
                if (element instanceof NPublisherRegReqPacket) {
                    NDataClientRegElement reg = regElement(element);
                    NDataClientRegResultElement result = new NPublisherRegResultElement(
                        reg.dataId, reg.clientId);
                    if (refusal == null) {
                        Group g = group(reg.dataId, group);
                        if (g.publisher(connection, reg.clientId) == null) {
                            g.publishers.add(new Publisher(connection, reg.clientId, attributes
                                .get("!Zone"), attributes.get("!AppName")));
                        }
                    }
                    reply.addElement(refused(result, refusal));
                    log("register publisher " + reg.dataId + " " + reg.clientId + " group="
                        + group + " zone=" + attributes.get("!Zone") + " app="
                        + attributes.get("!AppName") + result(refusal));
                } else if (element instanceof NSubscriberRegReqPacket) {
                    NDataClientRegElement reg = regElement(element);
                    NDataClientRegResultElement result = new NSubscriberRegResultElement(
                        reg.dataId, reg.clientId);
                    if (refusal == null) {
                        Group g = group(reg.dataId, group);
                        Subscriber subscriber = new Subscriber(g, connection, reg.clientId,
                            ElementType.MULTISUBSCRIBER.name().equals(
                                attributes.get("!elementtype")));
                        g.subscribers.add(subscriber);
                        joined.add(subscriber);
                    }
                    reply.addElement(refused(result, refusal));
                    log("register subscriber " + reg.dataId + " " + reg.clientId + " group="
                        + group + result(refusal));
                } else if (element instanceof NPublisherDataElement) {
                    NPublisherDataElement data = (NPublisherDataElement) element;
                    Group g = groups.get(key(data.dataId, group));
                    Publisher publisher = g == null ? null : g.publisher(connection,
                        data.clientId);
                    String error = refusal;
                    if (error == null && publisher == null && data.size() > 0) {
                        error = "publisher not registered";
                    }
                    if (error == null && publisher != null) {
                        if (data.size() > 0) {
                            publisher.items = data.getShelteredData();
                        } else {
                            g.publishers.remove(publisher);
                        }
                        g.revision++;
                        changed.add(g);
                    }
                    reply.addElement(refused(new NUserDataResultElement(data), error));
                    log("data " + data.dataId + " " + data.clientId + " rev." + data.revision
                        + " items=" + data.size() + result(error));
                }
            }
        }
        respOut.write(reply);
        for (Subscriber subscriber : joined) {
            push(subscriber.group, Collections.singletonList(subscriber));
        }
        for (Group g : changed) {
            push(g, g.subscribers);
        }
    }

    private static NDataClientRegElement regElement(NProtocolElement packet) {
        for (NProtocolElement inner : (Iterable<NProtocolElement>) packet) {
            if (inner instanceof NDataClientRegElement) {
                return (NDataClientRegElement) inner;
            }
        }
        throw new IllegalArgumentException("No registration element in " + packet);
    }

    private static <T extends NDataClientResultElement> T refused(T result, String refusal) {
        if (refusal != null) {
            result.setError(refusal);
        }
        return result;
    }

    private static String result(String refusal) {
        return refusal == null ? "" : " refused: " + refusal;
    }

    /**
     * @return why the request is refused, or null
     */
    private String checkSignature(Map<String, String> attributes) {
        if (accessKey == null || secretKey == null
            || !accessKey.equals(attributes.get(NAttributeElement.ATTRIBUTE_ACCESS_KEY))) {
            return null;
        }
        String expected = HmacSHA256Signer.INSTANCE.sign(
            (attributes.get("instance_id") + attributes.get(NAttributeElement.ATTRIBUTE_TIMESTAMP))
                .getBytes(Charset.forName("UTF-8")), new BasicCredentials(accessKey, secretKey));
        return expected.equals(attributes.get(NAttributeElement.ATTRIBUTE_SIGNATURE)) ? null
            : "signature does not match";
    }

    private void closed(Connection connection) {
        List<Group> changed = new ArrayList<Group>();
        synchronized (this) {
            for (Group g : groups.values()) {
                List<Subscriber> gone = new ArrayList<Subscriber>();
                for (Subscriber subscriber : g.subscribers) {
                    if (subscriber.connection == connection) {
                        gone.add(subscriber);
                    }
                }
                g.subscribers.removeAll(gone);
                List<Publisher> left = new ArrayList<Publisher>();
                for (Publisher publisher : g.publishers) {
                    if (publisher.connection == connection) {
                        left.add(publisher);
                    }
                }
                if (!left.isEmpty()) {
                    g.publishers.removeAll(left);
                    g.revision++;
                    changed.add(g);
                }
            }
        }
        for (Group g : changed) {
            push(g, g.subscribers);
        }
    }

    /**
     * Sends the group's data to the subscribers, one request for each connection.
     */
    private void push(Group g, List<Subscriber> subscribers) {
        Map<Connection, NProtocolPackageMulti> pushes = new LinkedHashMap<Connection, NProtocolPackageMulti>();
        synchronized (this) {
            Map<Connection, List<String>> plain = new LinkedHashMap<Connection, List<String>>();
            Map<Connection, List<String>> multi = new LinkedHashMap<Connection, List<String>>();
            for (Subscriber subscriber : subscribers) {
                Map<Connection, List<String>> kind = subscriber.multi ? multi : plain;
                if (!kind.containsKey(subscriber.connection)) {
                    kind.put(subscriber.connection, new ArrayList<String>());
                }
                kind.get(subscriber.connection).add(subscriber.clientId);
            }
            for (Map.Entry<Connection, List<String>> entry : plain.entrySet()) {
                NUserDataElement element = new NUserDataElement(g.dataId, new NRevision(
                    g.revision));
                element.addData(g.items());
                pushes.put(entry.getKey(), pushPackage(pushes.get(entry.getKey()), element, g,
                    entry.getValue()));
            }
            for (Map.Entry<Connection, List<String>> entry : multi.entrySet()) {
                NUserDataMultiElement element = new NUserDataMultiElement(g.dataId,
                    new NRevision(g.revision));
                element.addDatum(g.zoneData());
                pushes.put(entry.getKey(), pushPackage(pushes.get(entry.getKey()), element, g,
                    entry.getValue()));
            }
        }
        for (Map.Entry<Connection, NProtocolPackageMulti> entry : pushes.entrySet()) {
            log("push " + g.dataId + " rev." + g.revision + " to " + entry.getKey());
            try {
                entry.getKey().invokeWithSync(entry.getValue(), null);
            } catch (Exception e) {
                log("push " + g.dataId + " to " + entry.getKey() + " failed: " + e.getMessage());
            }
        }
    }

    private static NProtocolPackageMulti pushPackage(NProtocolPackageMulti pack,
                                                     NUserDataElement element, Group g,
                                                     List<String> clientIds) {
        if (pack == null) {
            pack = new NProtocolPackageMulti();
        }
        element.clientIds = clientIds.toArray(new String[clientIds.size()]);
        element.publisherAppName = g.appName();
        element.setGroupId(g.group);
        pack.addElement(element);
        return pack;
    }

    private Group group(String dataId, String group) {
        String key = key(dataId, group);
        Group g = groups.get(key);
        if (g == null) {
            g = new Group(dataId, group);
            groups.put(key, g);
        }
        return g;
    }

    private static String key(String dataId, String group) {
        return dataId + "\n" + group;
    }

    private static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    /**
     * The publishers and subscribers of one dataId and group.
     */
    private class Group {
        final String           dataId;
        final String           group;
        long                   revision    = System.currentTimeMillis();
        final List<Publisher>  publishers  = new ArrayList<Publisher>();
        final List<Subscriber> subscribers = new ArrayList<Subscriber>();

        Group(String dataId, String group) {
            this.dataId = dataId;
            this.group = group;
        }

        Publisher publisher(Connection connection, String clientId) {
            for (Publisher publisher : publishers) {
                if (publisher.connection == connection && publisher.clientId.equals(clientId)) {
                    return publisher;
                }
            }
            return null;
        }

        /**
         * Every publisher's items; the server list for the server's own dataId.
         */
        List<Object> items() {
            List<Object> items = new ArrayList<Object>();
            if (InternalDataID.SERVER_LIST.equals(dataId)) {
                for (String server : serverList()) {
                    items.add(new NSwizzle(server));
                }
            }
            for (Publisher publisher : publishers) {
                items.addAll(publisher.items);
            }
            return items;
        }

        NUserDataMulti zoneData() {
            Map<String, List<Object>> zones = new HashMap<String, List<Object>>();
            for (Publisher publisher : publishers) {
                if (!zones.containsKey(publisher.zone)) {
                    zones.put(publisher.zone, new ArrayList<Object>());
                }
                zones.get(publisher.zone).addAll(publisher.items);
            }
            NUserDataMulti multi = new NUserDataMulti();
            multi.setZoneData(zones);
            return multi;
        }

        String appName() {
            for (Publisher publisher : publishers) {
                if (publisher.appName != null) {
                    return publisher.appName;
                }
            }
            return null;
        }
    }

    private static class Publisher {
        final Connection connection;
        final String     clientId;
        final String     zone;
        final String     appName;
        List<Object>     items = new ArrayList<Object>();

        Publisher(Connection connection, String clientId, String zone, String appName) {
            this.connection = connection;
            this.clientId = clientId;
            this.zone = zone;
            this.appName = appName;
        }
    }

    private static class Subscriber {
        final Group      group;
        final Connection connection;
        final String     clientId;
        final boolean    multi;

        Subscriber(Group group, Connection connection, String clientId, boolean multi) {
            this.group = group;
            this.connection = connection;
            this.clientId = clientId;
            this.multi = multi;
        }
    }
}
