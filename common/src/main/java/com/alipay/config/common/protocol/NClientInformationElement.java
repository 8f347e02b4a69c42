package com.alipay.config.common.protocol;

/**
 * Protocol Element that packs some informations of client machine.
 */
@NSinceVersion(major = 1, minor = 1)
@NAdaption(NAdaption.Policy.DROP)
public class NClientInformationElement implements NProtocolElement {

    public byte[]            manifest;

    private static final long serialVersionUID = 1L;

    @Override
    public NProtocolElementUid uid() {
        return NProtocolElementUid.ELEMENT_ATTRIBUTE;
    }
}
