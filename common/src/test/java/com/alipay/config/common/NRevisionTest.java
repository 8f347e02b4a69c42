/*
 * Checks that NRevision compares, equals and hashes by its number, that getUpdatedRevision gives a
 * revision one higher without changing the old one, and that a default revision is newer than
 * UNINITIALIZED_REVISION.
 */
package com.alipay.config.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NRevisionTest {

    @Test
    public void ordersByValue() {
        NRevision five = new NRevision(5);
        NRevision six = five.getUpdatedRevision();
        assertEquals(5, five.getRevision());
        assertEquals(6, six.getRevision());
        assertTrue(six.isNewerThan(five));
        assertTrue(five.isOlderThan(six));
        assertFalse(five.isNewerThan(new NRevision(five)));
        assertEquals(new NRevision(5), five);
        assertEquals(new NRevision(5).hashCode(), five.hashCode());
        assertTrue(new NRevision().isNewerThan(NRevision.UNINITIALIZED_REVISION));
    }
}
