package com.alipay.config.common;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

/**
 * Config server address wrapping an {@link URL} that uses a custom handler.
 */
public class ConfigServerURL {
    /** Parameter key for priority. */
    public static final String            KEY_PRIORITY             = "priority";
    /**
     * Shared fallback for every instance's properties, filled by the static block at the bottom.
     * getProperty("priority") yields "0" until it is set.
     */
    static Properties                     defaults                 = new Properties();
    /** Default protocol. */
    private static final String           DEFAULT_PROTOCOL         = "remoting";

    /** Use an {@link URLStreamHandler} instance for all {@link ConfigServerURL}
     *  instances.                                                        */
    private static final RemotingURLHandler handler                = new RemotingURLHandler();

    /** {@link URL} instance. */
    private final URL                     url;

    /** Additional properties in the URL query portion. */
    private transient Properties          properties;

    /**
     * Creates an instace from an URL specification. Unlike {@link URL}, the
     * specification may be relative and no {@link URLStreamHandler} need
     * be installed for this to work.
     * @param url URL specification
     * @throws MalformedURLException if the specification is malformed
     */
    public ConfigServerURL(String url) throws MalformedURLException {
        if (!url.contains("://")) {
            url = DEFAULT_PROTOCOL + "://" + url;
        }
        // The handler is passed explicitly, so no global URLStreamHandler has to be registered.
        this.url = new URL(null, url, handler);
    }

    public ConfigServerURL(String host, int port) throws MalformedURLException {

        this(DEFAULT_PROTOCOL, host, port);

    }

    public ConfigServerURL(String protocol, String host, int port) throws MalformedURLException {
        this.url = new URL(protocol, host, port, "", handler);
    }

    public void setProperty(String key, String value) {
        ensureQueryLoaded();
        // null is stored as "" because Properties rejects null values.
        properties.setProperty(key, value == null ? "" : value);
        needQueryUpdate = true;
    }

    public String getProperty(String key) {
        ensureQueryLoaded();
        return properties.getProperty(key);
    }

    public String getHost() {
        return url.getHost();
    }

    public int getPort() {
        int port = url.getPort();
        // URL.getPort() returns -1 when no port was given, so the handler's default port applies.
        return port > 0 ? port : url.getDefaultPort();
    }

    public String getServerId() {
        return getHost() + ":" + getPort();
    }

    @Override
    public String toString() {
        // The query is rebuilt only after setProperty changed something since the last build.
        if (needQueryUpdate) {
            updateQuery();
        }
        return url.toString();
    }

    /**
     * Constructs new query string from the properties and sets it into
     * {@link #url}.
     */
    private void updateQuery() {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        // Hashtable order is unspecified, so parameter order may vary. Inherited defaults are not
        // in entrySet, so priority=0 is never written unless set explicitly.
        for (Map.Entry<Object, Object> property : properties.entrySet()) {
            if (!isFirst) {
                sb.append('&');
            }
            else {
                isFirst = false;
            }

            sb.append(property.getKey()).append("=").append(property.getValue());
        }
        handler.setQuery(this.url, sb.toString());

        needQueryUpdate = false;
    }

    /**
     * Lazily loads query properties into {@link #properties}.
     */
    private void ensureQueryLoaded() {
        if (properties != null) {
            return;
        }

        // Parsed once. Later calls reuse this map, and setProperty changes reach the URL only
        // through toString.
        properties = new Properties(defaults);
        String query = url.getQuery();
        if (query != null) {
            // Simple query parsing follows
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                // A limit of 2 keeps '=' inside the value, e.g. "a=b=c" gives key "a" and value
                // "b=c". A lone "a" gets value "".
                String[] tokens = pair.split("=", 2);
                if (tokens[0].length() != 0) { // skip empty args
                    properties.setProperty(tokens[0], tokens.length > 1 ? tokens[1] : "");
                }
            }
        }
    }

    /** <code>true<code>: query needs update */
    private transient boolean needQueryUpdate = false;

    static {
        defaults.setProperty(KEY_PRIORITY, "0");
    }
}
