package com.alipay.config.client.work;

import com.alipay.config.common.CommonConstant;
import com.alipay.config.common.ConfigServerURL;

import java.net.MalformedURLException;

/**
 * A config server's address: a host with an optional port and query, such as
 * <code>HOST:9603?priority=0</code>, <code>ip:port</code> or a bare host.
 */
public class ServerAddress {

    final String                  host;

    private final ConfigServerURL url;

    public ServerAddress(String address) throws MalformedURLException {
        this.url = new ConfigServerURL(address);
        this.host = url.getHost();
        if (host == null || host.length() == 0) {
            throw new MalformedURLException("No host in server address: " + address);
        }
    }

    /**
     * Where commands are posted over HTTP.
     */
    public String getHttpUrl() {
        return "http://" + host + ":" + CommonConstant.httpServerPort + "/";
    }

    /**
     * HOST:PORT of the remoting link, the server port when none is given.
     */
    public String getRpcUrl() {
        return url.getServerId();
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
