package com.antcloud.antvip.client;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the address service client. The servers come from the system property
 * {@value #SERVERS_PROPERTY}, a comma-separated list of ip:port:datacenter entries; when it
 * changes, the listeners are told within a second.
 */
public class AntVipCommonClient {

    public static final String              SERVERS_PROPERTY = "antvip.servers";

    private static final long               POLL_MILLIS      = 1000;

    private static volatile String          datacenter;

    private static AntVipCommonClient       instance;

    private final List<AntVipListener>      listeners        = new CopyOnWriteArrayList<AntVipListener>();

    private String                          seen             = System.getProperty(SERVERS_PROPERTY);

    public static void setDatacenter(String datacenter) {
        AntVipCommonClient.datacenter = datacenter;
    }

    public static synchronized AntVipCommonClient getInstance() {
        if (instance == null) {
            instance = new AntVipCommonClient();
            Thread watcher = new Thread(new Runnable() {
                public void run() {
                    instance.watch();
                }
            }, "antvip-watcher");
            watcher.setDaemon(true);
            watcher.start();
        }
        return instance;
    }

    public void addListener(AntVipInstanceInfo instanceInfo, AntVipListener listener) {
        listeners.add(listener);
    }

    public List<RealServer> getRealServers(AntVipInstanceInfo instanceInfo) {
        return parse(System.getProperty(SERVERS_PROPERTY));
    }

    private void watch() {
        while (true) {
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            String now = System.getProperty(SERVERS_PROPERTY);
            if (now == null ? seen != null : !now.equals(seen)) {
                seen = now;
                List<RealServer> servers = parse(now);
                for (AntVipListener listener : listeners) {
                    listener.onChanged(servers);
                }
            }
        }
    }

    private static List<RealServer> parse(String setting) {
        List<RealServer> servers = new ArrayList<RealServer>();
        if (setting == null) {
            return servers;
        }
        for (String entry : setting.split(",")) {
            String[] parts = entry.trim().split(":");
            if (parts.length >= 2) {
                servers.add(new RealServer(parts[0], Integer.valueOf(parts[1]),
                    parts.length > 2 ? parts[2] : null));
            }
        }
        return servers;
    }
}
