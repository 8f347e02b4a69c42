/*
 * IOException subclass for protocol violations, thrown by serialization readers, for example on a
 * negative element count.
 */
package com.alipay.config.common.protocol;

import java.io.IOException;

/**
 * Protocol Exception class for protocol exceptions.
 */
public class NProtocolException extends IOException {

    public NProtocolException() {
    }

    public NProtocolException(String info) {
        super(info);
    }

    private static final long serialVersionUID = 1L;
}
