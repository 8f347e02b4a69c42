/*
 * Feeds pushed data elements straight into the single and multi-zone processors and checks what
 * each subscriber named in the element's clientIds ends up holding. Every element is processed on
 * the worker of one subscriber, yet the assertions expect the other subscribers on the same dataId
 * to be updated as well. The first test checks that the per-client arrays are read by position.
 * The other two check that a clientId with no subscriber, or a subscriber already holding a newer
 * revision, does not stop delivery to the clients listed after it.
 */
package com.alipay.config.client.processors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alipay.config.client.Subscriber;
import com.alipay.config.client.SubscriberMulti;
import com.alipay.config.client.SubscriberRegistrar;
import com.alipay.config.client.registration.SubscriberRegistration;
import com.alipay.config.client.work.WorkerFactory;
import com.alipay.config.common.NRevision;
import com.alipay.config.common.protocol.NUserDataElement;
import com.alipay.config.common.protocol.NUserDataMulti;
import com.alipay.config.common.protocol.NUserDataMultiElement;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class UserDataElementProcessorTest {

    /**
     * Uses the platform default charset, which is harmless here because both sides of each array
     * comparison come from this method.
     */
    private static byte[] token(String text) {
        return text.getBytes();
    }

    @Test
    public void eachSubscriberGetsTheTokensAtItsPosition() {
        Subscriber first = SubscriberRegistrar.register(new SubscriberRegistration("first",
            "secure.data"));
        Subscriber second = SubscriberRegistrar.register(new SubscriberRegistration("second",
            "secure.data"));
        NUserDataElement element = new NUserDataElement("secure.data", new NRevision(10));
        element.addDatum("value");
        // Position decides the pairing: index 0 is second and index 1 is first, and every token
        // array is read at the same index.
        element.clientIds = new String[] { second.getClientId(), first.getClientId() };
        element.publisherAppName = "publisher-app";
        // Tokens pair by index, so second gets sub-2 and first gets sub-1.
        element.subscriberEncryptTokens = new byte[][] { token("sub-2"), token("sub-1") };
        // Only index 0 is filled, so second gets pub-2 while first, at index 1, is expected to get
        // null.
        element.publisherEncryptTokens = new byte[][] { token("pub-2") };

        new UserDataElementProcessor<NUserDataElement>().process(element,
            WorkerFactory.getConfigWorker(first));

        assertEquals(Arrays.<Object> asList("value"), first.peekData());
        assertEquals("publisher-app", first.peekPublisherAppName());
        assertArrayEquals(token("sub-1"), first.peekSubscriberEncryptToken());
        assertNull(first.peekPublisherEncryptToken());
        assertEquals("publisher-app", second.peekPublisherAppName());
        assertArrayEquals(token("sub-2"), second.peekSubscriberEncryptToken());
        assertArrayEquals(token("pub-2"), second.peekPublisherEncryptToken());
    }

    @Test
    public void aPushGoesOnPastAnUnknownFirstClientAndASubscriberHoldingANewerRevision() {
        Subscriber newer = SubscriberRegistrar.register(new SubscriberRegistration("newer",
            "older.data"));
        Subscriber other = SubscriberRegistrar.register(new SubscriberRegistration("other",
            "older.data"));
        UserDataElementProcessor<NUserDataElement> processor =
            new UserDataElementProcessor<NUserDataElement>();
        NUserDataElement latest = new NUserDataElement("older.data", new NRevision(20));
        latest.addDatum("latest");
        latest.clientIds = new String[] { newer.getClientId() };
        // Revision 20 reaches newer alone, so newer then holds a newer revision than the push
        // below.
        processor.process(latest, WorkerFactory.getConfigWorker(newer));

        NUserDataElement older = new NUserDataElement("older.data", new NRevision(10));
        older.addDatum("older");
        // "gone" matches no registered subscriber, newer keeps revision 20 over 10, and other must
        // still receive the older data.
        older.clientIds = new String[] { "gone", newer.getClientId(), other.getClientId() };
        processor.process(older, WorkerFactory.getConfigWorker(newer));

        assertEquals(Arrays.<Object> asList("latest"), newer.peekData());
        assertEquals(Arrays.<Object> asList("older"), other.peekData());
    }

    /**
     * Builds a multi-zone element for "older.multi" whose single zone "zone" maps to a one-value
     * list, addressed to the given clientIds in order.
     */
    private static NUserDataMultiElement multiElement(String value, long revision,
                                                      String... clientIds) {
        NUserDataMulti multi = new NUserDataMulti();
        multi.setZoneData(Collections.singletonMap("zone", Arrays.<Object> asList(value)));
        NUserDataMultiElement element = new NUserDataMultiElement("older.multi", new NRevision(
            revision));
        element.addDatum(multi);
        element.clientIds = clientIds;
        return element;
    }

    @Test
    public void aMultiPushGoesOnPastAnUnknownFirstClientAndASubscriberHoldingANewerRevision() {
        SubscriberMulti newer = SubscriberRegistrar.registerMulti(new SubscriberRegistration(
            "newer", "older.multi"));
        SubscriberMulti other = SubscriberRegistrar.registerMulti(new SubscriberRegistration(
            "other", "older.multi"));
        UserDataElementMultiProcessor<NUserDataMultiElement> processor =
            new UserDataElementMultiProcessor<NUserDataMultiElement>();
        processor.process(multiElement("latest", 20, newer.getClientId()),
            WorkerFactory.getConfigWorker(newer));

        // Same trace as the single-zone test: skip "gone", keep newer at 20, and deliver revision
        // 10 to other.
        processor.process(
            multiElement("older", 10, "gone", newer.getClientId(), other.getClientId()),
            WorkerFactory.getConfigWorker(newer));

        assertEquals(Arrays.asList("latest"), newer.peekData().getDataByZoneId("zone"));
        assertEquals(Arrays.asList("older"), other.peekData().getDataByZoneId("zone"));
    }
}
