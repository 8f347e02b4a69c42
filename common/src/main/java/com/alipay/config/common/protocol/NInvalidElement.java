package com.alipay.config.common.protocol;

/**
 * Invalid Protocol Element placeholder that temporarily holds an invalid
 * element occurred in a packet.
 */
public final class NInvalidElement implements NProtocolElement {

    final int                uid;

    final Exception          cause;

    private static final long serialVersionUID = 1L;

    public NInvalidElement(int uid, Exception cause) {
        this.uid = uid;
        this.cause = cause;
    }

    public Exception getCause() {
        return this.cause;
    }

    @Override
    public NProtocolElementUid uid() {
        return NProtocolElementUid.NULL;
    }
}
