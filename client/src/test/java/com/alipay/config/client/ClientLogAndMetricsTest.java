/*
 * Checks three things: that registering one publisher and one subscriber shows up in the
 * register-cache gauges; that a data element handed straight to UserDataElementProcessor reaches
 * the observer and moves the process counters; and that the registration, receipt and unregister
 * events are written to the client log file. The element is passed to the processor directly, and
 * this test starts no server.
 */
package com.alipay.config.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.config.client.processors.UserDataElementProcessor;
import com.alipay.config.client.registration.PublisherRegistration;
import com.alipay.config.client.registration.SubscriberRegistration;
import com.alipay.config.client.work.WorkerFactory;
import com.alipay.config.common.NRevision;
import com.alipay.config.common.protocol.NUserDataElement;
import com.alipay.lookout.api.Lookout;
import com.alipay.lookout.api.Registry;
import com.alipay.lookout.api.composite.MixinMetric;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ClientLogAndMetricsTest {

    @Test
    public void theClientLogsToItsFileAndCountsItsRegistersAndObservers() throws Exception {
        Publisher<String> publisher = PublisherRegistrar.register(new PublisherRegistration<String>(
            "logged", "metrics.data"));
        final Subscriber subscriber = SubscriberRegistrar.register(new SubscriberRegistration(
            "observed", "metrics.data"));
        final AtomicInteger calls = new AtomicInteger();
        subscriber.setDataObserver(new SubscriberDataObserver() {
            public void handleData(String dataId, List<Object> datas) {
                calls.incrementAndGet();
            }
        });

        Registry registry = Lookout.registry();
        MixinMetric cache = registry.mixinMetric(registry.createId("confreg.register.cache"));
        // Each gauge is expected to count just the one publisher and the one subscriber registered
        // above.
        assertEquals(1, cache.gauge("pubs.size", null).value());
        assertEquals(1, cache.gauge("subs.size", null).value());

        // The element carries dataId metrics.data, revision 5 and one datum. The processor is
        // given the subscriber's own worker, so it works against the cache that holds this
        // subscriber.
        NUserDataElement element = new NUserDataElement("metrics.data", new NRevision(5));
        element.addDatum("value");
        new UserDataElementProcessor<NUserDataElement>().process(element,
            WorkerFactory.getConfigWorker(subscriber));
        // The observer may run on another thread, so the test polls until the handler has been
        // called once.
        TestSupport.await("the observer", new Callable<Boolean>() {
            public Boolean call() {
                return calls.get() == 1;
            }
        });
        // The process metric is tagged with the dataId and the format single. Its success counter
        // is polled on its own because it may be updated after the handler returns.
        final MixinMetric process = registry.mixinMetric(registry.createId("confreg.process")
            .withTag("data_id", "metrics.data").withTag("format", "single"));
        TestSupport.await("the observer's metrics", new Callable<Boolean>() {
            public Boolean call() {
                return process.counter("success").count() == 1;
            }
        });
        // Once success reads 1, count must also be exactly 1, matching the single delivery.
        assertEquals(1, process.counter("count").count());

        // The publisher is unregistered before the log is read so that its unregister line is
        // among those checked.
        publisher.unregister();
        // The log file is read as GBK text. An absent file gives an empty string, and the
        // assertions that carry the log as their message print it on failure.
        String log = TestSupport.clientLog();
        assertTrue(log.contains("[Global] Logger is initialized."));
        assertTrue(log, log.contains("[SubscriberData] Received. (ID: metrics.data"));
        assertTrue(log, log.contains("[Unregister] Publisher unregister for dataId=metrics.data"));
    }
}
