/*
 * Checks DefaultPublisher's 64 KB data limit and that an unregistered publisher refuses to
 * publish. A 60 KB value passes, and the revision is read after it. A 64 KB value must throw a
 * RuntimeException mentioning the limit and leave that revision unchanged, which shows the size
 * check runs before the revision moves.
 */
package com.alipay.config.client.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alipay.config.client.Publisher;
import com.alipay.config.client.PublisherRegistrar;
import com.alipay.config.client.registration.PublisherRegistration;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

public class DefaultPublisherTest {

    @Test
    public void dataOf64KbIsRefusedBeforeItChangesTheRevision() {
        Publisher<String> publisher = PublisherRegistrar.register(new PublisherRegistration<String>(
            "big", "big.data"));
        // The cast exposes getRevision, so the test can compare the revision before and after the
        // refused publish.
        InternalRegeister<?> state = (InternalRegeister<?>) publisher;

        // 60 × 1024 = 61440 characters is accepted, while 64 × 1024 = 65536 below is refused.
        publisher.publishAll(Arrays.asList(StringUtils.repeat("x", 60 * 1024)));
        long revision = state.getRevision().getRevision();
        try {
            publisher.publish(StringUtils.repeat("x", 64 * 1024));
            fail("64 KB must be refused");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("large than 64K"));
        }
        assertEquals(revision, state.getRevision().getRevision());

        publisher.unregister();
        try {
            // After unregister, publish is expected to throw IllegalStateException rather than
            // queue data.
            publisher.publish("after");
            fail("an unregistered publisher cannot publish");
        } catch (IllegalStateException e) {
            // refused
        }
    }
}
