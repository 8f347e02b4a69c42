/*
 * Registration result that adds a refuse-retry flag to the shared result fields.
 */
package com.alipay.config.common.protocol;

/**
 * 客户端注册请求被注册返回的抽象类
 */
public abstract class NDataClientRegResultElement extends NDataClientResultElement {

    /**
     * Defaults to false; only setRefuseRetry turns it on.
     */
    private boolean            refuseRetry = false;

    public NDataClientRegResultElement(String dataId, String clientId) {
        super(dataId, clientId);
    }

    public boolean isRefuseRetry() {
        return refuseRetry;
    }

    public void setRefuseRetry(boolean refuseRetry) {
        this.refuseRetry = refuseRetry;
    }

    private static final long serialVersionUID = 206129172597178203L;
}
