/*
 * Publisher registration request, built with one NPublisherRegElement as its first element;
 * attributes can be appended later through setAttribute.
 */
package com.alipay.config.common.protocol;

/**
 * 客户端发布数据的请求
 */
public final class NPublisherRegReqPacket extends NDataClientRegReqPacket {

    /**
     * 客户端请求数据发布
     *
     * @param dataId
     * @param clientId
     * @param datumId
     */
    public NPublisherRegReqPacket(String dataId, String clientId, String datumId) {
        //创建客户端数据注册请求协议实例
        NPublisherRegElement reg = new NPublisherRegElement();
        //数据项名
        reg.dataId = dataId;
        //客户端ID
        reg.clientId = clientId;
        //数据指纹
        reg.datumId = datumId;
        //协议包中添加请求
        addElement(reg);
    }

    /**
     * Wraps an element that the caller has already filled in.
     */
    public NPublisherRegReqPacket(NPublisherRegElement _reg) {
        addElement(_reg);
    }

    /**
     * Widened to public so callers can fetch, for example, the registration element by
     * ELEMENT_PUBLISHER_REG.
     */
    @Override
    public NProtocolElement getElement(NProtocolElementUid uid) {
        return super.getElement(uid);
    }

    @Override
    public NProtocolElementUid uid() {
        return NProtocolElementUid.PACKET_PUBLISHER_REG_REQUEST;
    }

    private static final long serialVersionUID = 1L;
}
