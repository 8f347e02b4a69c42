/*
 * Checks how server addresses are parsed and how ServerListManager takes a pushed list. An address
 * without a port gets RPC port 9600, and the HTTP URL uses port 9603 whatever port was given. A
 * "?…" query does not become part of the host. An empty address is malformed. A pushed list keeps
 * only the entries that parse, and a list with none, or null, leaves the previous servers in
 * place.
 */
package com.alipay.config.client.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

public class ServerListManagerTest {

    @Test
    public void addressesOfEveryForm() throws Exception {
        ServerAddress seed = new ServerAddress("confreg.host:9603?priority=0");
        assertEquals("confreg.host", seed.host);
        // The seed address carries no port of its own for HTTP use, and the query is dropped from
        // the host.
        assertEquals("http://confreg.host:9603/", seed.getHttpUrl());

        assertEquals("server-a:9600", new ServerAddress("server-a").getRpcUrl());
        assertEquals("server-a:9700", new ServerAddress("server-a:9700").getRpcUrl());
        // The given port 9700 shapes the RPC URL only; the HTTP URL stays on 9603.
        assertEquals("http://server-a:9603/", new ServerAddress("server-a:9700").getHttpUrl());
    }

    @Test(expected = MalformedURLException.class)
    public void anAddressNeedsAHost() throws Exception {
        new ServerAddress("");
    }

    @Test
    public void theSeedFileNamesThisMachine() {
        // Expects the default host read by parseDefaultHost to be the loopback address under test.
        assertEquals("127.0.0.1", ServerListManager.parseDefaultHost());
    }

    @Test
    public void aPushedListReplacesTheServersWhenAnEntryParses() {
        ServerListManager manager = ServerListManager.getInstance("seed-host");

        // Only "server-a:9600" survives: the Integer 7 and the empty string are skipped, leaving
        // one server.
        manager.pushServerList(Arrays.<Object> asList("server-a:9600", 7, ""));
        assertEquals(1, manager.getProxyServersSize());
        Iterator<ServerAddress> servers = manager.iterator();
        assertEquals("server-a:9600", servers.next().getRpcUrl());
        assertFalse(servers.hasNext());

        // Neither a list with no parsable entry nor null replaces the servers, so server-a is
        // still first.
        manager.pushServerList(Arrays.<Object> asList(""));
        manager.pushServerList(null);
        assertEquals("server-a:9600", manager.iterator().next().getRpcUrl());
    }
}
