/*
 * Shows that unregistering cancels a pending wait and takes a withdrawn publisher's values out of
 * the subscriber's data and out of the cache. It also checks that unregistering by dataId returns
 * a count of the removed registrations.
 */
package com.alipay.config.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alipay.config.client.regist.RegisterCache;
import com.alipay.config.client.registration.PublisherRegistration;
import com.alipay.config.client.registration.SubscriberRegistration;
import com.alipay.config.client.work.WorkerFactory;

import configserver.StubConfigServer;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class UnregisterTest {

    @Test
    public void unregisteringWithdrawsTheDataAndCancelsAWait() throws Exception {
        ConfigClientEnv.setConfregURL("127.0.0.1");
        // before any server answers, nothing has come
        final SynSubscription waiting = (SynSubscription) SubscriberRegistrar
            .register(new SubscriberRegistration("waiting", "unregister.data"));
        Future<Object> wait = Executors.newSingleThreadExecutor().submit(new Callable<Object>() {
            public Object call() throws Exception {
                return waiting.waitNext();
            }
        });
        // The pause lets the task enter waitNext before the subscriber is unregistered.
        Thread.sleep(200);
        SubscriberRegistrar.unRegister((Register) waiting);
        try {
            wait.get(5, TimeUnit.SECONDS);
            fail("the wait must be cancelled");
        } catch (ExecutionException e) {
            // The cancellation arrives as the cause of the ExecutionException thrown by
            // Future.get.
            assertTrue(e.getCause() instanceof CancellationException);
        }

        StubConfigServer server = TestSupport.startServer();
        try {
            Subscriber subscriber = SubscriberRegistrar.register(new SubscriberRegistration(
                "sub", "unregister.data"));
            Publisher<String> first = PublisherRegistrar
                .register(new PublisherRegistration<String>("first", "unregister.data"));
            Publisher<String> second = PublisherRegistrar
                .register(new PublisherRegistration<String>("second", "unregister.data"));
            first.publish("a");
            second.publish("b");
            PublishSubscribeTest.awaitData(subscriber, "a", "b");

            // After first unregisters, the subscriber keeps only second's value b.
            first.unregister();
            PublishSubscribeTest.awaitData(subscriber, "b");
            final RegisterCache cache = WorkerFactory.getCacheByRegister(first);
            final String clientId = first.getClientId();
            // Removal from the cache is polled, since it may finish after the subscriber's data
            // has already changed.
            TestSupport.await("the withdrawn publisher to leave the cache", new Callable<Boolean>() {
                public Boolean call() {
                    return cache.getPublisherByClientId(clientId) == null;
                }
            });
            // Only second is still registered for the dataId, so one publisher is removed and the
            // subscriber's data then goes empty.
            assertEquals(1, PublisherRegistrar.unRegister("unregister.data"));
            PublishSubscribeTest.awaitData(subscriber);

            assertEquals(2, SubscriberRegistrar.unRegister("unregister.data"));
            // Once the subscriber is unregistered, waitNext throws CancellationException right
            // away instead of blocking.
            try {
                ((SynSubscription) subscriber).waitNext();
                fail("an unregistered subscriber cannot wait");
            } catch (CancellationException e) {
                // cancelled
            }
        } finally {
            server.stop();
        }
    }
}
