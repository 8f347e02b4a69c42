/*
 * Drives RegUserDataResultProcessor directly with hand-built acknowledgement results and checks
 * how a publisher's acked revision, registered flag and place in the register cache change. The
 * publisher helper registers through PublisherRegistrar and marks the publisher registered. The
 * ack helper wraps a revision, and optionally an error, for that publisher's clientId and
 * processes it on the publisher's own worker. The tests show that a publisher starts at revision 1
 * and that each publish or unregister adds one.
 */
package com.alipay.config.client.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.config.client.PublisherRegistrar;
import com.alipay.config.client.regist.DefaultPublisher;
import com.alipay.config.client.regist.RegisterCache;
import com.alipay.config.client.registration.PublisherRegistration;
import com.alipay.config.client.work.ConfigClientWorker;
import com.alipay.config.client.work.WorkerFactory;
import com.alipay.config.common.NRevision;
import com.alipay.config.common.protocol.NPublisherDataElement;
import com.alipay.config.common.protocol.NUserDataResultElement;

import org.junit.Test;

public class RegUserDataResultProcessorTest {

    private final RegUserDataResultProcessor<NUserDataResultElement> processor = new RegUserDataResultProcessor<NUserDataResultElement>();

    /**
     * Persistent publishers get the datum argument "datum" and the persistency flag; plain ones
     * get null and false.
     */
    private DefaultPublisher<String> publisher(String name, boolean persistent) {
        PublisherRegistration<String> registration = new PublisherRegistration<String>(name,
            "ack.data", persistent ? "datum" : null);
        registration.setPersistency(persistent);
        DefaultPublisher<String> publisher = (DefaultPublisher<String>) PublisherRegistrar
            .register(registration);
        // Marked registered so that results are not dropped; the last test shows an ack being
        // ignored while this flag is false.
        publisher.setRegisted(true);
        return publisher;
    }

    /**
     * The result names the publisher only by dataId and clientId, and processing on
     * WorkerFactory's worker for that publisher is what routes it back.
     */
    private void ack(DefaultPublisher<String> publisher, long revision, String error) {
        NUserDataResultElement result = new NUserDataResultElement(new NPublisherDataElement(
            "ack.data", publisher.getClientId(), new NRevision(revision)));
        if (error != null) {
            result.setError(error);
        }
        processor.process(result, WorkerFactory.getConfigWorker(publisher));
    }

    /**
     * Trace: a, b and c move the revision 1 → 2 → 3 → 4. An ack of 5 is above the current revision
     * and is ignored, so acked stays at 1. Ack 2 falls in the window and is taken. Ack 1 is below
     * the last acked revision and ack 2 repeats it, so both leave acked at 2. Ack 4 equals the
     * current revision, which makes the publisher done.
     */
    @Test
    public void onlyARevisionBetweenTheAckedAndTheCurrentOneIsTaken() {
        DefaultPublisher<String> publisher = publisher("acked", false);
        publisher.publish("a");
        publisher.publish("b");
        publisher.publish("c"); // revision 4

        ack(publisher, 5, null); // newer than mine
        assertEquals(1, publisher.getAckedRevision().getRevision());
        ack(publisher, 2, null); // pending
        assertEquals(2, publisher.getAckedRevision().getRevision());
        ack(publisher, 1, null); // older than the last result
        ack(publisher, 2, null); // duplicate
        assertEquals(2, publisher.getAckedRevision().getRevision());
        ack(publisher, 4, null); // accepted
        assertTrue(publisher.isDone());
    }

    /**
     * Persistent case: acks 2 and then a refused 3 leave acked back at 1 and the registered flag
     * cleared. Plain case: three refusals of revision 2 each leave acked at 1 with the publisher
     * still registered. The fourth refusal is taken as an ack of 2.
     */
    @Test
    public void refusalsAreRetriedThreeTimes() {
        DefaultPublisher<String> persistent = publisher("persistent", true);
        persistent.publish("a");
        persistent.publish("b"); // revision 3
        ack(persistent, 2, null);
        ack(persistent, 3, "refused");
        assertEquals(1, persistent.getAckedRevision().getRevision());
        assertFalse(persistent.isRegisted());

        DefaultPublisher<String> plain = publisher("plain", false);
        plain.publish("a");
        for (int i = 0; i < 3; i++) {
            ack(plain, 2, "refused");
            assertEquals(1, plain.getAckedRevision().getRevision());
        }
        assertTrue(plain.isRegisted());
        ack(plain, 2, "refused");
        assertEquals(2, plain.getAckedRevision().getRevision());
    }

    /**
     * An ack that arrives while the publisher is not registered is dropped. After unregister
     * raises the revision to 3, an ack of 2 keeps the publisher in its worker's cache, and only
     * the ack of 3 removes it.
     */
    @Test
    public void anUnregisteredPublisherLeavesTheCacheOnceAcknowledged() {
        DefaultPublisher<String> publisher = publisher("leaving", false);
        publisher.publish("a");
        ConfigClientWorker worker = WorkerFactory.getConfigWorker(publisher);
        RegisterCache cache = WorkerFactory.getCacheByWorker(worker);

        publisher.setRegisted(false);
        ack(publisher, 2, null); // not yet registered: dropped
        assertEquals(1, publisher.getAckedRevision().getRevision());
        publisher.setRegisted(true);

        publisher.unregister(); // revision 3
        ack(publisher, 2, null);
        assertTrue(cache.getPublisherByClientId(publisher.getClientId()) != null);
        ack(publisher, 3, null);
        assertNull(cache.getPublisherByClientId(publisher.getClientId()));
    }
}
