/*
 * Starts one StubConfigServer for the whole class. Checks that a subscriber's data is the union of
 * each publisher's latest values and that the observer ends up with the final union.
 */
package com.alipay.config.client;

import com.alipay.config.client.registration.PublisherRegistration;
import com.alipay.config.client.registration.SubscriberRegistration;

import configserver.StubConfigServer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PublishSubscribeTest {

    private static StubConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        ConfigClientEnv.setConfregURL("127.0.0.1");
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void theObserverGetsEveryPublishersDataOnEveryChange() throws Exception {
        final AtomicReference<List<Object>> observed = new AtomicReference<List<Object>>();
        final Subscriber subscriber = SubscriberRegistrar.register(new SubscriberRegistration(
            "sub", "pubsub.data"));
        subscriber.setDataObserver(new SubscriberDataObserver() {
            public void handleData(String dataId, List<Object> datas) {
                observed.set(datas);
            }
        });
        Publisher<String> first = PublisherRegistrar.register(new PublisherRegistration<String>(
            "first", "pubsub.data"));
        Publisher<String> second = PublisherRegistrar.register(new PublisherRegistration<String>(
            "second", "pubsub.data"));

        // Each publish replaces only that publisher's own values. After second publishes [b,c] and
        // then [d], the data goes from a,b,c to a,d, while first's a stays.
        first.publish("a");
        awaitData(subscriber, "a");
        second.publishAll(Arrays.asList("b", "c"));
        awaitData(subscriber, "a", "b", "c");
        second.publishAll(Arrays.asList("d"));
        awaitData(subscriber, "a", "d");
        TestSupport.await("the observer", new Callable<Boolean>() {
            public Boolean call() {
                return Arrays.<Object> asList("a", "d").equals(observed.get());
            }
        });
    }

    /**
     * Polls until the peeked data has exactly as many entries as expected and contains each of
     * them, so order does not matter. With no expected values it waits for the data to become
     * empty.
     */
    static void awaitData(final Subscriber subscriber, final Object... expected) throws Exception {
        TestSupport.await(Arrays.toString(expected), new Callable<Boolean>() {
            public Boolean call() {
                List<Object> data = subscriber.peekData();
                return data.size() == expected.length
                       && data.containsAll(Arrays.asList(expected));
            }
        });
    }
}
