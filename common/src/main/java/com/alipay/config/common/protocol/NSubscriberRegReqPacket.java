/*
 * Subscriber registration request whose first element is an NSubscriberRegElement. Unlike the
 * publisher request, it keeps getElement protected.
 */
package com.alipay.config.common.protocol;

/**
 * 客户端数据订阅的请求
 */
public final class NSubscriberRegReqPacket extends NDataClientRegReqPacket {

    /**
     * 客户端数据订阅请求
     *
     * @param dataId
     * @param clientId
     * @param datumId
     */
    public NSubscriberRegReqPacket(String dataId, String clientId, String datumId) {
        // instanceId is left null and isTempElement false.
        NSubscriberRegElement reg = new NSubscriberRegElement();
        reg.clientId = clientId;
        reg.dataId = dataId;
        reg.datumId = datumId;
        addElement(reg);
    }

    /**
     * Wraps an element that the caller has already filled in.
     */
    public NSubscriberRegReqPacket(NSubscriberRegElement _reg) {
        addElement(_reg);
    }

    @Override
    public NProtocolElementUid uid() {
        return NProtocolElementUid.PACKET_SUBSCRIBER_REG_REQUEST;
    }

    private static final long serialVersionUID = 1L;
}
