/*
 * Gives each element and packet kind a fixed integer tag. NProtocolPacket writes the tag before
 * each element and, on read, compares it with the decoded element's own uid.
 */
package com.alipay.config.common.protocol;

/**
 * Type attribute for {@link NProtocolElement}s.
 */
public enum NProtocolElementUid {

    /** 异常情况下使用*/
    NULL(0x00),

    ELEMENT_GENERIC(0x01),

    PACKET_GENERIC(0x02),

    PACKAGE(0x03),

    PACKAGEMULTI(0x04),

    PACKET_PUBLISHER_REG_REQUEST(0x0A),

    PACKET_SUBSCRIBER_REG_REQUEST(0x0B),

    ELEMENT_VERSION(0x64),

    ELEMENT_VERSION_NEGOTIATION(0x65),

    ELEMENT_PUBLISHER_REG_RESULT(0x66),

    ELEMENT_SUBSCRIBER_REG_RESULT(0x67),

    ELEMENT_USER_DATA(0x68),

    ELEMENT_USER_DATA_RESULT(0x69),

    ELEMENT_PUBLISHER_DATA(0x6A),

    ELEMENT_USERDATA_MULTI(0x8D),

    ELEMENT_PUBLISHER_REG(0x78),

    ELEMENT_SUBSCRIBER_REG(0x79),

    ELEMENT_ATTRIBUTE(0x7A),

    ELEMENT_REVISED_DATUM(0x8C),

    ELEMENT_CLIENT_DESTROY(0x96)
    ;

    /**
     * The wire value. It is not in declaration order (0x8D comes before 0x78), so code must use
     * toInt and never ordinal().
     */
    private final int uid;

    private NProtocolElementUid(int uid) {
        this.uid = uid;
    }

    /**
     * Used both when writing a packet and when checking an element read back from it.
     */
    public int toInt() {
        return uid;
    }
}
