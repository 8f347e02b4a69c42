/*
 * Keeps two address lists for the config client: seed servers, taken from a given host, from a
 * configured URL or from a bundled classpath file, and proxy servers found through those seeds.
 * getInstance picks the seed source once at construction. iterator() fills the proxy list lazily,
 * by an AntVip lookup in the cloud environment or otherwise by sending a queryServerlist command
 * to the seeds, and returns a randomly ordered snapshot of it. pushServerList can swap in a proxy
 * list pushed by a server. parseDefaultHost reads the bundled file on its own and needs no
 * instance.
 */
package com.alipay.config.client.work;

import com.alipay.config.client.ConfigClientEnv;
import com.alipay.config.client.antcloud.CloudInit;
import com.alipay.config.client.log.ConfigClientLog;
import com.alipay.config.client.util.NetWorkAddressUtils;
import com.alipay.config.common.CommonConstant;
import com.alipay.config.common.dataobject.NCommand;
import com.antcloud.antvip.client.RealServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

public class ServerListManager {

    /**
     * Looked up through this class's class loader, so it must be on the classpath.
     */
    private static final String DEFAULT_SERVER_LIST_FILE = "config_server_address.conf";

    /**
     * Seed addresses, filled only by the constructors and read when proxies are discovered by
     * query.
     */
    private List<ServerAddress> servers;
    /**
     * Cleared and refilled by initProxyList and replaced wholesale by pushServerList; iterators
     * copy it at creation, so a later swap does not affect them.
     */
    private List<ServerAddress> proxyServers;

    /**
     * False only for a manager built from an explicit host.
     */
    private boolean isDefault = true;

    /**
     * A blank host gives a manager seeded from the configured URL or the bundled file; otherwise
     * the given host becomes the only seed.
     */
    public static ServerListManager getInstance(String hostIp) {
        if (hostIp == null || StringUtils.isBlank(hostIp)) {
            return new ServerListManager();
        }
        return new ServerListManager(hostIp);
    }

    private ServerListManager() {
        servers = new Vector<ServerAddress>();
        proxyServers = new Vector<ServerAddress>();
        // The bundled file is read only when the configured URL is absent or cannot be parsed.
        boolean bool = parseSysProperty();
        if (!bool) {
            parseConf();
        }
    }

    private ServerListManager(String hostIp) {
        this.isDefault = false;
        servers = new Vector<ServerAddress>();
        proxyServers = new Vector<ServerAddress>();
        // If the host cannot be parsed the seed list stays empty, so discovery by query returns no
        // proxies.
        this.parseHostIp(hostIp);
    }

    private void parseHostIp(String hostIp) {
        try {
            servers.add(new ServerAddress(hostIp));
        } catch (MalformedURLException e) {
            ConfigClientLog.error("[Internal] Invalid default server URL: " + hostIp);
        }
    }

    public int getProxyServersSize() {
        return proxyServers != null ? proxyServers.size() : 0;
    }

    /**
     * Reads one address per line after trimming, skipping lines that start with '#'. A malformed
     * line is logged and skipped. A missing file or a read error is logged, and addresses already
     * added stay in the list.
     */
    private static void parseConf(List<ServerAddress> listAddress) {
        BufferedReader in = null;
        try {
            InputStream stream =
                    ServerListManager.class.getClassLoader().getResourceAsStream(DEFAULT_SERVER_LIST_FILE);
            if (stream == null) {
                // Thrown only so that the catch below logs a missing file the same way as a read
                // failure.
                throw new IOException(" open file exception : " + DEFAULT_SERVER_LIST_FILE);
            }
            in = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#")) {
                    continue;
                }
                try {
                    listAddress.add(new ServerAddress(line));
                } catch (MalformedURLException e) {
                    ConfigClientLog.error("[Internal] Invalid default server URL: " + line);
                }
            }
        } catch (Exception e) {
            ConfigClientLog.error("[Internal] Exception in loading default server list: ", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ConfigClientLog.error("[Internal] IO Exception");
                }
            }
        }
    }

    private void parseConf() {
        parseConf(this.servers);
    }

    /**
     * Appends the HTTP server port and a priority=0 query to the configured domain and adds the
     * result as the only seed. Returns true only when that address was added.
     */
    private boolean parseSysProperty() {
        String domain = ConfigClientEnv.getConfregURL();
        if (domain == null || domain.trim().length() == 0) {
            return false;
        }
        StringBuilder url = new StringBuilder(domain);
        url.append(":");
        url.append(CommonConstant.httpServerPort);
        url.append("?");
        url.append("priority");
        url.append("=0");
        try {
            servers.add(new ServerAddress(url.toString()));
            return true;
        } catch (MalformedURLException e) {
            ConfigClientLog.error("[Internal] parse confreg domain property is error," + domain);
            return false;
        }
    }

    /**
     * Clears the list before refilling it, so a failed lookup leaves it empty and the next
     * iterator() call tries again. A blank instance id is logged, but the AntVip lookup still runs
     * with it.
     */
    void initProxyList() {
        proxyServers.clear();
        if (ConfigClientEnv.isAntCloud()) {
            String dataCenter = System.getProperty("com.alipay.ldc.datacenter");
            String instanceId = System.getProperty("com.alipay.instanceid");
            if (StringUtils.isBlank(instanceId)) {
                ConfigClientLog.error("[Internal] instanceId should not be blank in antcloud env");
            }
            proxyServers.addAll(getProxyServersByAntVip(instanceId, dataCenter));
        } else {
            proxyServers.addAll(getProxyServersByQuerySession());
        }
    }


    /**
     * Asks the seeds in list order and stops at the first one whose reply yields at least one
     * address. A seed that throws is logged and the next seed is tried.
     */
    private List<ServerAddress> getProxyServersByQuerySession() {
        List<ServerAddress> serverAddressList = new ArrayList<ServerAddress>();
        for (ServerAddress address : servers) {
            try {
                BaseHttpClient client = BaseHttpClient.createHttpClient(address.getHttpUrl());
                NCommand command = new NCommand("queryServerlist");
                // The reply is cast to a list of URL strings. A null reply counts as empty, so the
                // loop moves on to the next seed.
                List<String> serverList = (List<String>) client.getResponse(command);
                if (serverList == null) {
                    serverList = new ArrayList<String>();
                }
                ConfigClientLog.info("[Internal] Server list received from httpserver=" + address.getHttpUrl() + " "
                        + serverList.size() + " entries,{" + serverList + "}.");
                for (String url : serverList) {
                    serverAddressList.add(new ServerAddress(url));
                }
                if (!serverAddressList.isEmpty()) {
                    break;
                }
            } catch (Exception e) {
                ConfigClientLog.error("[Internal] query proxyServer address exception，from httpUrl="
                        + address.getHttpUrl());
            }
        }
        return serverAddressList;
    }

    /**
     * Turns each real server into an "ip:healthCheckPort" address. A null or empty lookup result
     * gives an empty list.
     */
    private List<ServerAddress> getProxyServersByAntVip(String instanceId, String datacenter) {
        List<ServerAddress> serverAddressList = new ArrayList<ServerAddress>();
        CloudInit cloudInit = new CloudInit(this);
        List<RealServer> realServerList = cloudInit.getProxyServersByAntVip(instanceId, datacenter);
        if (realServerList != null && !realServerList.isEmpty()) {
            for (RealServer realServer : realServerList) {
                String url = realServer.getIp() + ":" + realServer.getHealthCheckPort();
                try {
                    serverAddressList.add(new ServerAddress(url));
                } catch (MalformedURLException e) {
                    ConfigClientLog.error("[Internal] format proxyServer address exception， url " + url, e);
                }
            }
        }
        return serverAddressList;
    }

    /**
     * Synchronized with pushServerList, so a refill or copy never overlaps a swap. While the list
     * stays empty, every call runs discovery again.
     */
    public synchronized Iterator<ServerAddress> iterator() {
        if (proxyServers.size() == 0) {
            initProxyList();
        }
        return new ServerAddressIterator(proxyServers);
    }

    /**
     * Entries that are not strings or cannot be parsed are logged and skipped. The proxy list is
     * replaced only when at least one address parsed, so a null or empty push keeps the current
     * proxies.
     */
    public synchronized void pushServerList(List<Object> serverList) {
        List<ServerAddress> reveiveList = new Vector<ServerAddress>();
        if (serverList != null) {
            for (Object aServerList : serverList) {
                try {
                    String proxyUrl = (String) aServerList;
                    ServerAddress address = new ServerAddress(proxyUrl);
                    reveiveList.add(address);
                } catch (Exception e) {
                    ConfigClientLog.error("[Internal] parse proxyServer address exception，from httpUrl=" + aServerList,
                            e);
                }
            }
            if (!reveiveList.isEmpty()) {
                proxyServers = reveiveList;
            }
        }
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Loads the bundled file into a fresh list, tries its hosts in random order and returns the
     * first one that resolves to an IP. Returns null if the file is missing or no host resolves.
     */
    public static String parseDefaultHost() {
        String ip = null;
        List<ServerAddress> listAddress = new Vector<ServerAddress>();
        parseConf(listAddress);
        Iterator<ServerAddress> it = new ServerAddressIterator(listAddress);
        while (it.hasNext()) {
            ServerAddress address = it.next();
            try {
                ip = NetWorkAddressUtils.getIPAddressFromDomain(address.host);
            } catch (Exception e) {
                ip = null;
            }
            if (ip != null) {
                break;
            }

        }
        return ip;
    }

    /**
     * Gives each address a random seed from 0 to 31 and sorts by seed in descending order.
     * Arrays.sort on objects is stable, so addresses with equal seeds keep their source order. For
     * example, A with seed 5, B with 20 and C with 5 come out as B, A, C.
     */
    static class ServerAddressIterator implements Iterator<ServerAddress> {

        private final RandomizedServerAddress[] sorted;
        private int current = 0;

        public ServerAddressIterator(List<ServerAddress> source) {
            // shuffle the addresses by sorting them on random seeds
            Random random = new Random();
            int size = source.size();
            sorted = new RandomizedServerAddress[size];
            for (int i = 0; i < size; i++) {
                sorted[i] = new RandomizedServerAddress(source.get(i), random.nextInt(32));
            }
            Arrays.sort(sorted, new Comparator<RandomizedServerAddress>() {
                public int compare(RandomizedServerAddress o1, RandomizedServerAddress o2) {
                    int p1 = o1.seed;
                    int p2 = o2.seed;
                    return p1 > p2 ? -1 : (p1 < p2 ? 1 : 0);
                }
            });
        }

        /**
         * An empty source gives an iterator that has no elements at all.
         */
        public boolean hasNext() {
            if (sorted.length <= 0) {
                return false;
            }
            return current < sorted.length;
        }

        /**
         * Throws NoSuchElementException once every element has been returned, as the Iterator
         * contract requires.
         */
        public ServerAddress next() {
            if (sorted.length <= 0) {
                throw new NoSuchElementException();
            }
            if (current >= sorted.length) {
                throw new NoSuchElementException();
            }
            return sorted[current++].address;
        }

        /**
         * Removal is refused because the iterator walks a private array and has no list to remove
         * from.
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Pairs an address with the random key it is sorted on.
     */
    static class RandomizedServerAddress {
        ServerAddress address;
        int seed;

        public RandomizedServerAddress(ServerAddress address, int seed) {
            this.address = address;
            this.seed = seed;
        }
    }
}
