/*
 * Base class of server results for a client request. It fixes the data id and client id at
 * construction and counts a result as successful exactly when no error is set.
 */
package com.alipay.config.common.protocol;

/**
 * 客户端请求服务端返回结果的抽象类
 */
public abstract class NDataClientResultElement implements NProtocolElement {

    public final String        dataId;

    public final String        clientId;

    /**
     * A java.lang.Error is used only to hold the message; nothing here throws it.
     */
    public Error               error = null;

    public String getClientId() {
        return this.clientId;
    }

    /**
     * Returns false once setError has been called and true otherwise.
     */
    public boolean getResult() {
        if (this.error != null) {
            return false;
        }
        return true;

    }

    /**
     * Each call replaces any earlier error.
     */
    public void setError(String err) {
        this.error = new Error(err);
    }

    public Error getError() {
        return this.error;
    }

    private static final long serialVersionUID = -1096877208221177209L;

    @Override
    public abstract NProtocolElementUid uid();

    public NDataClientResultElement(String dataId, String clientId) {
        this.dataId = dataId;
        this.clientId = clientId;
    }
}
