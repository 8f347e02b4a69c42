/*
 * Checks the blocking reads of a synchronous subscription, first with no server running and then
 * against a stub server. The publisher registers and publishes before the subscriber registers, so
 * its data is already queued when the subscription starts. With no server, the timed waitNext must
 * give back an empty list only after about its timeout. Once the server starts, the untimed
 * waitNext must return the published value.
 */
package com.alipay.config.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.config.client.registration.PublisherRegistration;
import com.alipay.config.client.registration.SubscriberRegistration;

import configserver.StubConfigServer;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class WaitNextTest {

    @Test
    public void waitNextBlocksUntilTheFirstDataAndWaitNextWithTimeoutGivesUp() throws Exception {
        ConfigClientEnv.setConfregURL("127.0.0.1");
        Publisher<String> publisher = PublisherRegistrar.register(new PublisherRegistration<String>(
            "pub", "wait.data"));
        publisher.publish("x");
        Thread.sleep(10); // a later registration is sent after the publisher's
        SynSubscription subscription = (SynSubscription) SubscriberRegistrar
            .register(new SubscriberRegistration("sub", "wait.data"));

        // no server yet
        assertEquals(false, subscription.hasNext());
        // The 300 ms timeout is checked against a 250 ms floor, which leaves slack for coarse
        // timers while still proving the call blocked.
        long start = System.currentTimeMillis();
        assertEquals(Collections.emptyList(), subscription.waitNext(300));
        assertTrue(System.currentTimeMillis() - start >= 250);

        StubConfigServer server = TestSupport.startServer();
        try {
            // Untimed waitNext blocks until the first push arrives from the newly started server,
            // however long the connection takes.
            assertEquals(Arrays.asList("x"), subscription.waitNext());
            assertTrue(subscription.hasNext());
            // Because hasNext is already true, a 1 ms timeout is enough: the data is handed back
            // at once rather than after a wait.
            assertEquals(Arrays.asList("x"), subscription.waitNext(1));
        } finally {
            // Stopping in finally releases the stub server even when an assertion above fails.
            server.stop();
        }
    }
}
