/*
 * Result of a publisher registration under the ELEMENT_PUBLISHER_REG_RESULT tag; success and
 * refuse-retry come from the parent classes.
 */
package com.alipay.config.common.protocol;

public class NPublisherRegResultElement extends NDataClientRegResultElement {

    public NPublisherRegResultElement(String dataId, String clientId) {
        super(dataId, clientId);
    }

    private static final long serialVersionUID = 1L;

    @Override
    public NProtocolElementUid uid() {
        return NProtocolElementUid.ELEMENT_PUBLISHER_REG_RESULT;
    }
}
