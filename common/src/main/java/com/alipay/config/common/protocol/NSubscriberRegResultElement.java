/*
 * Result of a subscriber registration under the ELEMENT_SUBSCRIBER_REG_RESULT tag; success and
 * refuse-retry come from the parent classes.
 */
package com.alipay.config.common.protocol;

public class NSubscriberRegResultElement extends NDataClientRegResultElement {

    public NSubscriberRegResultElement(String dataId, String clientId) {
        super(dataId, clientId);
    }

    private static final long serialVersionUID = 1L;

    @Override
    public NProtocolElementUid uid() {
        return NProtocolElementUid.ELEMENT_SUBSCRIBER_REG_RESULT;
    }
}
