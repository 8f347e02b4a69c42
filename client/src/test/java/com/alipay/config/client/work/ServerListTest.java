/*
 * With no confreg URL set, the client is expected to find the stub server through its default
 * host, and the server list the server pushes back is kept in two places. It appears as the data
 * of an internal subscriber on InternalDataID.SERVER_LIST in the register cache, and it becomes
 * the contents of the worker's ServerListManager. An ordinary subscriber is registered only to get
 * a worker connected, then the test waits for the pushed list and checks that the manager holds
 * that single address.
 */
package com.alipay.config.client.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.alipay.config.client.ConfigClientEnv;
import com.alipay.config.client.Subscriber;
import com.alipay.config.client.SubscriberRegistrar;
import com.alipay.config.client.TestSupport;
import com.alipay.config.client.regist.RegisterCache;
import com.alipay.config.client.registration.SubscriberRegistration;
import com.alipay.config.common.InternalDataID;

import configserver.StubConfigServer;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

public class ServerListTest {

    @Test
    public void withNoUrlTheSeedFileFindsTheServerWhoseListIsKept() throws Exception {
        // Precondition: the test fails at once if a URL was set earlier in the same JVM, since the
        // default-host path would then not be exercised.
        assertNull(ConfigClientEnv.getConfregURL());
        StubConfigServer server = TestSupport.startServer();
        try {
            Subscriber subscriber = SubscriberRegistrar.register(new SubscriberRegistration(
                "sub", "serverlist.data"));
            final RegisterCache cache = WorkerFactory.getCacheByRegister(subscriber);
            // Waits for the condition rather than checking once, because the list arrives
            // asynchronously after the connection is made.
            TestSupport.await("the pushed server list", new Callable<Boolean>() {
                public Boolean call() {
                    List<Subscriber> list = cache.getSubscriberByDataId(InternalDataID.SERVER_LIST);
                    // Exactly one internal subscriber is expected, holding the one-entry list the
                    // stub server pushes.
                    return list.size() == 1
                           && Arrays.asList("127.0.0.1:9600").equals(list.get(0).peekData());
                }
            });
            // Reaches the manager through the same worker as the subscriber, so it is the
            // connection that received the push.
            Iterator<ServerAddress> servers = WorkerFactory.getConfigWorker(subscriber)
                .getConnection().getServerListManager().iterator();
            assertEquals("127.0.0.1:9600", servers.next().getRpcUrl());
            assertFalse(servers.hasNext());
        } finally {
            server.stop();
        }
    }
}
