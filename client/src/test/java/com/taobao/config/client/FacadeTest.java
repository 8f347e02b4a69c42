/*
 * Exercises the older com.taobao facade end to end against a stub server. A facade publisher's
 * data must reach a facade subscriber through its synchronous subscription, through peekData and
 * through a registered data observer. Unregistering the publisher must then empty the subscriber's
 * data. The second test bypasses the server: it processes one pushed element on a worker of its
 * own and checks that waitNext hands that revision out only once.
 */
package com.taobao.config.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.config.client.TestSupport;
import com.alipay.config.client.processors.UserDataElementProcessor;
import com.alipay.config.client.registration.Registration;
import com.alipay.config.client.work.WorkerFactory;
import com.alipay.config.common.NRevision;
import com.alipay.config.common.protocol.NUserDataElement;

import configserver.StubConfigServer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class FacadeTest {

    @Test
    public void theOlderFacadePublishesAndSubscribes() throws Exception {
        // The URL is set before the server starts, so the registrations below connect to the stub
        // server.
        ConfigClientEnv.setConfregURL("127.0.0.1");
        StubConfigServer server = TestSupport.startServer();
        try {
            Publisher<String> publisher = PublisherRegistrar
                .register(new PublisherRegistration<String>("old-pub", "facade.data"));
            publisher.publish("x");

            SubscriberRegistration registration = new SubscriberRegistration("old-sub",
                "facade.data");
            final Subscriber subscriber = SubscriberRegistrar.register(registration);
            // The subscriber is expected to hand back a registration equal to the one it was
            // registered with.
            assertEquals(registration, subscriber.getRegistration());
            final AtomicReference<List<Object>> observed = new AtomicReference<List<Object>>();
            subscriber.setDataObserver(new SubscriberDataObserver() {
                public void handleData(String dataId, List<Object> data) {
                    observed.set(data);
                }
            });

            // Each poll blocks up to 100 ms in waitNext and repeats until it returns the published
            // list.
            TestSupport.await("the published data", new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return Arrays.asList("x").equals(subscriber.getSubscription().waitNext(100));
                }
            });
            // peekData still returns the data after waitNext has taken it.
            assertEquals(Arrays.asList("x"), subscriber.peekData());
            TestSupport.await("the observer", new Callable<Boolean>() {
                public Boolean call() {
                    return Arrays.asList("x").equals(observed.get());
                }
            });

            assertTrue(PublisherRegistrar.unregister(publisher));
            // Withdrawal reaches the subscriber asynchronously as an empty data list, hence the
            // wait.
            TestSupport.await("the withdrawn data", new Callable<Boolean>() {
                public Boolean call() {
                    return subscriber.peekData().isEmpty();
                }
            });
            assertTrue(SubscriberRegistrar.unregister(subscriber));
        } finally {
            server.stop();
        }
    }

    @Test
    public void waitNextGivesEachRevisionOnce() throws Exception {
        // A worker of its own, on a host where no server listens, so that no connection that
        // another test opened or closed resets the subscriber.
        SubscriberRegistration registration = new SubscriberRegistration("once-sub", "once.data");
        registration.setLocalAttribute(Registration.SERVER_HOST_IP, "127.0.0.2");
        Subscriber subscriber = SubscriberRegistrar.register(registration);
        NUserDataElement element = new NUserDataElement("once.data", new NRevision(5));
        element.addDatum("x");
        // The facade subscriber is cast to reach its inner subscriber, whose worker the processor
        // needs.
        new UserDataElementProcessor<NUserDataElement>().process(element,
            WorkerFactory.getConfigWorker(((DefaultSynSubscriber) subscriber).getSubscriber()));

        // Revision 5 is returned once, and afterwards hasNext is false, so the same revision is
        // not offered again.
        assertEquals(Arrays.asList("x"), subscriber.getSubscription().waitNext());
        assertFalse(subscriber.getSubscription().hasNext());
    }
}
