package com.alipay.config.common.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads a datum of an {@link NSwizzle}. The datum's classes are the subscriber's own, so they are
 * looked up in the thread's context class loader first.
 */
public class NSwizzleInputStream extends ObjectInputStream {

    public NSwizzleInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException,
                                                           ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                return Class.forName(desc.getName(), false, loader);
            } catch (ClassNotFoundException e) {
                // not the subscriber's class: the default lookup below
            }
        }
        return super.resolveClass(desc);
    }
}
