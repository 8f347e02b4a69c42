/*
 * Network helpers for the client: resolving a host name, finding a local address, and building a
 * remoting URL. The URL's query carries fixed connection settings taken from the static fields,
 * plus a per-call counter.
 */
package com.alipay.config.client.util;

import com.alipay.config.client.log.ConfigClientLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicInteger;

public class NetWorkAddressUtils {

    private static int                     HEARTBEAT_PERIOD       = 5;
    private static int                     CONNECTION_TIMEOUT     = 5000;
    private static int                     COMMUNICATION_TIMEOUT  = 3000;

    /**
     * Shared counter for makeRemotingUrl; it starts at 0 and is read and advanced atomically.
     */
    private static final AtomicInteger     incrementer            = new AtomicInteger();

    public static String getIPAddressFromDomain(String domain) {
        try {
            // Returns the textual form of the resolved address, or null after logging when
            // resolution fails.
            InetAddress address = InetAddress.getByName(domain);
            return address.getHostAddress();
        } catch (UnknownHostException e) {
            ConfigClientLog.error("[NetWorkUtils] Can not resolve {} really ip. error is {" + domain
                                  + "}.", e);
            return null;
        }
    }

    public static String getNetworkAddress() {
        // 当前机器本地局域网ip
        String netAddress = "";
        try {
            Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
            InetAddress ip = null;
            while (netInterfaces.hasMoreElements()) {
                NetworkInterface ni = netInterfaces.nextElement();
                Enumeration<InetAddress> addresses = ni.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    ip = addresses.nextElement();
                    // The first non-loopback address whose text has no colon is returned, which
                    // skips IPv6; the empty string results when none qualifies or when the
                    // enumeration throws.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return netAddress;
    }

    public static String makeRemotingUrl(String url, boolean autoConnect) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(url);
        // A '?' is always appended, so url is expected to carry no query of its own.
        buffer.append("?_SERIALIZETYPE=2");
        if (autoConnect) {
            buffer.append("&_AUTORECONNECT=true");
        } else {
            buffer.append("&_AUTORECONNECT=false");
        }
        buffer.append("&_HEARBEAT=true");
        buffer.append("&_IDLETIMEOUT=").append(HEARTBEAT_PERIOD);
        buffer.append("&_CONNECTTIMEOUT=").append(CONNECTION_TIMEOUT);
        buffer.append("&_TIMEOUT=").append(COMMUNICATION_TIMEOUT);
        // getAndIncrement makes each result differ; the first call with autoConnect true yields
        // url?_SERIALIZETYPE=2&_AUTORECONNECT=true&_HEARBEAT=true&_IDLETIMEOUT=5&_CONNECTTIMEOUT=5000&_TIMEOUT=3000&SCRAP=0.
        buffer.append("&SCRAP=").append(NetWorkAddressUtils.incrementer.getAndIncrement());
        return buffer.toString();
    }
}
