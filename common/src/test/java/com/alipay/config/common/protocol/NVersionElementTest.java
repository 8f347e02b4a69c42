/*
 * Checks that NVersionElement.isSupported compares itself with an element's NSinceVersion
 * annotation: 2.0.0 supports the client information element, 1.0.5 does not.
 */
package com.alipay.config.common.protocol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NVersionElementTest {

    @Test
    public void aVersionSupportsAnElementSinceAnyVersionBeforeIt() {
        // the client information element is there since 1.1
        NSinceVersion since = NClientInformationElement.class.getAnnotation(NSinceVersion.class);
        assertTrue(new NVersionElement(2, 0, 0).isSupported(since));
        assertFalse(new NVersionElement(1, 0, 5).isSupported(since));
    }
}
