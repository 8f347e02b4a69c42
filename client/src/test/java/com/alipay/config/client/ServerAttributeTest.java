/*
 * Checks that a subscriber naming its own server host through a local attribute gets a worker
 * separate from the default one. That subscriber still receives the data that a publisher on the
 * default worker sends to the same server.
 */
package com.alipay.config.client;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.alipay.config.client.registration.PublisherRegistration;
import com.alipay.config.client.registration.Registration;
import com.alipay.config.client.registration.SubscriberRegistration;
import com.alipay.config.client.work.WorkerFactory;

import configserver.StubConfigServer;

import org.junit.Test;

public class ServerAttributeTest {

    @Test
    public void aRegistrationWithItsOwnServerGetsItsOwnWorker() throws Exception {
        ConfigClientEnv.setConfregURL("127.0.0.1");
        StubConfigServer server = TestSupport.startServer();
        try {
            SubscriberRegistration registration = new SubscriberRegistration("own-server",
                "server.data");
            registration.setLocalAttribute(Registration.SERVER_HOST_IP, "127.0.0.1");
            Subscriber subscriber = SubscriberRegistrar.register(registration);
            Publisher<String> publisher = PublisherRegistrar
                .register(new PublisherRegistration<String>("default-server", "server.data"));
            publisher.publish("x");

            PublishSubscribeTest.awaitData(subscriber, "x");
            assertNotSame(WorkerFactory.getConfigWorker(publisher),
                WorkerFactory.getConfigWorker(subscriber));
            // The separate worker's cache is found under the host given in the attribute.
            assertSame(subscriber, WorkerFactory.getALLCache().get("127.0.0.1")
                .getSubscriberByClientId(subscriber.getClientId()));
        } finally {
            server.stop();
        }
    }
}
