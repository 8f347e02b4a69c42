package com.alipay.config.client.processors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alipay.config.client.Subscriber;
import com.alipay.config.client.SubscriberRegistrar;
import com.alipay.config.client.registration.SubscriberRegistration;
import com.alipay.config.client.work.WorkerFactory;
import com.alipay.config.common.NRevision;
import com.alipay.config.common.protocol.NUserDataElement;

import java.util.Arrays;

import org.junit.Test;

public class UserDataElementProcessorTest {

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
        element.clientIds = new String[] { second.getClientId(), first.getClientId() };
        element.publisherAppName = "publisher-app";
        element.subscriberEncryptTokens = new byte[][] { token("sub-2"), token("sub-1") };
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
}
