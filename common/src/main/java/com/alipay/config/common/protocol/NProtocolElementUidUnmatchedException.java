/*
 * Describes a decoded element whose own uid differs from the uid read ahead of it in the stream.
 * NProtocolPacket stores it as the cause inside an NInvalidElement and does not throw it.
 */
package com.alipay.config.common.protocol;

/**
 * Exceptions caused by unmatched protocol element uid.
 */
public class NProtocolElementUidUnmatchedException extends NProtocolException {

    private final NProtocolElement element;

    private final int              actualUid;

    public NProtocolElementUidUnmatchedException(NProtocolElement invalidElement, int actualUid) {
        // The message uses the element's class name, so invalidElement must not be null.
        super("ProtocolElement " + invalidElement.getClass().getName() + " with unmatched uid "
              + actualUid + " received.");
        this.element = invalidElement;
        this.actualUid = actualUid;
    }

    public NProtocolElement getElement() {
        return element;
    }

    /**
     * The uid found in the stream, not the one the element reports.
     */
    public int getActualUid() {
        return actualUid;
    }

    private static final long serialVersionUID = 1L;
}
