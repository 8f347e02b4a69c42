/*
 * Covers multi-zone subscription. Data published from different zones arrives grouped by zone,
 * both from waitNext and through the multi observer. A thread blocked in waitNext on data that
 * never comes ends with InterruptedException.
 */
package com.alipay.config.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.config.client.regist.InternalRegeister;
import com.alipay.config.client.registration.PublisherRegistration;
import com.alipay.config.client.registration.SubscriberRegistration;
import com.alipay.config.common.protocol.NUserDataMulti;

import configserver.StubConfigServer;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class MultiSubscribeTest {

    private static void publishInZone(String zone, String name, String value) throws Exception {
        // The zone name is set for the whole process before registering, so the new publisher is
        // registered under that zone. The method then waits until the publisher reports done, so
        // each publish is acknowledged before the next call changes the zone.
        ConfigClientEnv.setZoneName(zone);
        final Publisher<String> publisher = PublisherRegistrar
            .register(new PublisherRegistration<String>(name, "multi.data"));
        publisher.publish(value);
        TestSupport.await(name + " acknowledged", new Callable<Boolean>() {
            public Boolean call() {
                return ((InternalRegeister<?>) publisher).isDone();
            }
        });
    }

    @Test
    public void theDataComesGroupedByThePublishersZones() throws Exception {
        ConfigClientEnv.setConfregURL("127.0.0.1");
        StubConfigServer server = TestSupport.startServer();
        try {
            publishInZone("zoneA", "pubA", "a1");
            publishInZone("zoneB", "pubB", "b1");

            final AtomicReference<NUserDataMulti> observed = new AtomicReference<NUserDataMulti>();
            SubscriberMulti subscriber = SubscriberRegistrar
                .registerMulti(new SubscriberRegistration("multi", "multi.data"));
            subscriber.setDataObserver(new SubscriberDataObserverMulti() {
                public void handleData(String dataId, NUserDataMulti datas) {
                    observed.set(datas);
                }
            });

            // waitNext returns the data as NUserDataMulti, where each zone maps to the values
            // published from it: a1 under zoneA and b1 under zoneB.
            NUserDataMulti data = (NUserDataMulti) ((SynSubscription) subscriber).waitNext();
            assertEquals(Arrays.asList("a1"), data.getDataByZoneId("zoneA"));
            assertEquals(Arrays.asList("b1"), data.getDataByZoneId("zoneB"));
            // The observer overwrites the reference on each call and may be called more than once,
            // so the test polls until the latest value holds zoneB's data.
            TestSupport.await("the multi observer", new Callable<Boolean>() {
                public Boolean call() {
                    return observed.get() != null
                           && Arrays.asList("b1").equals(observed.get().getDataByZoneId("zoneB"));
                }
            });
        } finally {
            server.stop();
        }
    }

    @Test
    public void anInterruptEndsAWaitNext() throws Exception {
        // Nothing is published to multi.none, so waitNext blocks until it is interrupted or
        // cancelled.
        final SubscriberMulti subscriber = SubscriberRegistrar
            .registerMulti(new SubscriberRegistration("waiting", "multi.none"));
        final AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
        Thread waiter = new Thread() {
            public void run() {
                try {
                    ((SynSubscription) subscriber).waitNext();
                } catch (Throwable t) {
                    thrown.set(t);
                }
            }
        };
        waiter.start();
        // The sleep gives the waiter time to enter waitNext before it is interrupted.
        Thread.sleep(300);
        waiter.interrupt();
        // The bounded join lets the test go on if the interrupt did not end the wait.
        // Unregistering then releases the waiter so the final join returns, and the assertion
        // message shows what was actually thrown.
        waiter.join(2000);
        SubscriberRegistrar.unRegister(subscriber);
        waiter.join();
        assertTrue(String.valueOf(thrown.get()), thrown.get() instanceof InterruptedException);
    }
}
