/*
 * Stops and restarts the server between two publishes and checks that the second value still
 * reaches the subscriber.
 */
package com.alipay.config.client;

import com.alipay.config.client.registration.PublisherRegistration;
import com.alipay.config.client.registration.SubscriberRegistration;

import configserver.StubConfigServer;

import org.junit.Test;

public class ReconnectTest {

    @Test
    public void everyRegistrationIsSentAgainWhenAServerAnswers() throws Exception {
        ConfigClientEnv.setConfregURL("127.0.0.1");
        StubConfigServer server = TestSupport.startServer();
        Subscriber subscriber = SubscriberRegistrar.register(new SubscriberRegistration("sub",
            "reconnect.data"));
        Publisher<String> publisher = PublisherRegistrar.register(new PublisherRegistration<String>(
            "pub", "reconnect.data"));
        publisher.publish("before");
        PublishSubscribeTest.awaitData(subscriber, "before");

        // A new server instance starts on the same ports, and "after" only arrives once both
        // registrations are known to it.
        server.stop();
        server = TestSupport.startServer();
        try {
            publisher.publish("after");
            PublishSubscribeTest.awaitData(subscriber, "after");
        } finally {
            server.stop();
        }
    }
}
