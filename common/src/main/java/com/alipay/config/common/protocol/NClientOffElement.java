/*
 * Tells that a connection's publishers or subscribers are to be taken off. It carries the
 * connection id, a retry flag and a disabled flag, under the ELEMENT_CLIENT_DESTROY tag.
 */
package com.alipay.config.common.protocol;

/**
 * disconnect invalid pub or sub
 */
public class NClientOffElement implements NProtocolElement {

    private static final long serialVersionUID = 71432664973344372L;

    private String            connId;

    /**
     * The initializer has no effect, because the constructor always sets this field.
     */
    private boolean           isRetry          = true;

    /**
     * Fixed at construction; unlike the connection id and the retry flag, it has no setter.
     */
    private final boolean     isDisabled;

    public NClientOffElement(String _connId, boolean _isRetry, boolean isDisabled) {
        this.connId = _connId;
        this.isRetry = _isRetry;
        this.isDisabled = isDisabled;
    }

    public String getConntionId() {
        return connId;
    }

    public void setConntionId(String id) {
        this.connId = id;
    }

    public void setRetry(boolean isRetry) {
        this.isRetry = isRetry;
    }

    public boolean isRetry() {
        return isRetry;
    }

    @Override
    public NProtocolElementUid uid() {
        return NProtocolElementUid.ELEMENT_CLIENT_DESTROY;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

}
