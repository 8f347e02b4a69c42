/*
 * Checks that secure observers, both the single-list and the multi-zone kind, receive the
 * publisher's app name along with the data, and that the peek methods return the same name.
 */
package com.alipay.config.client;

import static org.junit.Assert.assertEquals;

import com.alipay.config.client.registration.PublisherRegistration;
import com.alipay.config.client.registration.SubscriberRegistration;
import com.alipay.config.common.protocol.NUserDataMulti;

import configserver.StubConfigServer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class SecureObserverTest {

    @Test
    public void secureObserversGetThePublishersAppName() throws Exception {
        ConfigClientEnv.setConfregURL("127.0.0.1");
        // The zone is set before publishing, so the multi subscriber finds the value under zoneA.
        ConfigClientEnv.setZoneName("zoneA");
        StubConfigServer server = TestSupport.startServer();
        try {
            PublisherRegistration<String> registration = new PublisherRegistration<String>("pub",
                "secure.data");
            // The app name set on this registration is what both observers and both peek calls are
            // expected to report.
            registration.setAppName("publisher-app");
            PublisherRegistrar.register(registration).publish("x");

            final AtomicReference<String> plain = new AtomicReference<String>();
            final Subscriber subscriber = SubscriberRegistrar.register(new SubscriberRegistration(
                "sub", "secure.data"));
            subscriber.setSecureDataObserver(new SecureSubscriberDataObserver() {
                public void handleData(String dataId, List<Object> datas, String appName,
                                       byte[] subToken, byte[] pubToken) {
                    // The text compared is the list's toString followed by the app name, giving
                    // "[x] from publisher-app". The tokens are ignored.
                    plain.set(datas + " from " + appName);
                }
            });
            final AtomicReference<String> multi = new AtomicReference<String>();
            final SubscriberMulti multiSubscriber = SubscriberRegistrar
                .registerMulti(new SubscriberRegistration("multi", "secure.data"));
            multiSubscriber.setSecureDataObserver(new SecureSubscriberDataObserverMulti() {
                public void handleData(String dataId, NUserDataMulti datas, String appName,
                                       byte[] subToken, byte[] pubToken) {
                    // Only zoneA's list is read. With the zone set above it holds [x], which gives
                    // the same text as the plain observer.
                    multi.set(datas.getDataByZoneId("zoneA") + " from " + appName);
                }
            });

            // Both observers are polled together, since either one may be called later than the
            // other.
            TestSupport.await("the secure observers", new Callable<Boolean>() {
                public Boolean call() {
                    return "[x] from publisher-app".equals(plain.get())
                           && "[x] from publisher-app".equals(multi.get());
                }
            });
            assertEquals("publisher-app", subscriber.peekPublisherAppName());
            assertEquals("publisher-app", multiSubscriber.peekPublisherAppName());
            assertEquals(Arrays.asList("x"), subscriber.peekData());
        } finally {
            server.stop();
        }
    }
}
