/*
 * Checks the clash rules that the register cache enforces through the registrars. For publishers,
 * a reused registration (same clientId) is refused with a plain IllegalArgumentException, while a
 * unique-dataId clash gives DuplicateException. For subscribers it is the reverse: a reused
 * registration gives DuplicateException and a unique-dataId clash gives a plain
 * IllegalArgumentException. A unique dataId allows one enabled publisher per group, and
 * unregistering frees the slot.
 */
package com.alipay.config.client.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.alipay.config.client.DuplicateException;
import com.alipay.config.client.Publisher;
import com.alipay.config.client.PublisherRegistrar;
import com.alipay.config.client.SubscriberRegistrar;
import com.alipay.config.client.registration.PublisherRegistration;
import com.alipay.config.client.registration.SubscriberRegistration;
import com.alipay.config.client.work.WorkerFactory;

import org.junit.Test;

public class RegisterCacheTest {

    /**
     * A null group leaves the registration's default group in place.
     */
    private static PublisherRegistration<String> unique(String name, String group) {
        PublisherRegistration<String> registration = new PublisherRegistration<String>(name,
            "unique.data");
        registration.setUniqueDataId(true);
        registration.setGroup(group);
        return registration;
    }

    @Test
    public void aPublisherClientIdIsRegisteredOnce() {
        PublisherRegistration<String> registration = new PublisherRegistration<String>("pub",
            "cache.data");
        PublisherRegistrar.register(registration);
        try {
            PublisherRegistrar.register(registration);
            fail("a clientId clash must be refused");
        } catch (IllegalArgumentException e) {
            assertFalse(e instanceof DuplicateException);
        }
        // Only one publisher for the dataId is left in the default host's cache, so the refused
        // registration added nothing.
        assertEquals(1, WorkerFactory.getALLCache().get(WorkerFactory.DEFALT_HOST)
            .getPublisherByDataId("cache.data").size());
    }

    @Test
    public void aUniqueDataIdHasOneEnabledPublisherInItsGroup() {
        Publisher<String> first = PublisherRegistrar.register(unique("first", null));
        // GROUP_B is a different group, so it does not clash with first.
        PublisherRegistrar.register(unique("other-group", "GROUP_B"));
        try {
            // first was registered with a null group, yet it clashes with "default_group", so a
            // null group counts as that group.
            PublisherRegistrar.register(unique("second", "default_group"));
            fail("a unique dataId clash must be refused");
        } catch (DuplicateException e) {
            // refused
        }
        first.unregister();
        // Accepted only because first's unregister has released the unique dataId in its group.
        PublisherRegistrar.register(unique("third", null));
    }

    @Test
    public void subscriberClashesAreRefused() {
        SubscriberRegistration registration = new SubscriberRegistration("sub", "cache.data");
        SubscriberRegistrar.register(registration);
        try {
            SubscriberRegistrar.register(registration);
            fail("a clientId clash must be refused");
        } catch (DuplicateException e) {
            // refused
        }

        SubscriberRegistration unique = new SubscriberRegistration("unique", "unique.sub");
        unique.setUniqueDataId(true);
        SubscriberRegistrar.register(unique);
        SubscriberRegistration again = new SubscriberRegistration("again", "unique.sub");
        again.setUniqueDataId(true);
        try {
            SubscriberRegistrar.register(again);
            fail("a unique dataId clash must be refused");
        } catch (IllegalArgumentException e) {
            assertFalse(e instanceof DuplicateException);
        }
    }
}
