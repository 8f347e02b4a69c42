/*
 * User-data element for published data that also records the publishing client id and carries its
 * own temp flag, under the ELEMENT_PUBLISHER_DATA tag.
 */
package com.alipay.config.common.protocol;

import com.alipay.config.common.NRevision;

public final class NPublisherDataElement extends NUserDataElement {

    /**
     * The data id and revision go to the parent; the client id is kept here.
     */
    public NPublisherDataElement(String dataId, String clientId, NRevision rev) {
        super(dataId, rev);
        this.clientId = clientId;
    }

    public String getClientId() {
        return this.clientId;
    }

    /**客户端ID*/
    public String             clientId;

    /**判断是否重传*/
    public boolean            isTempElement  = false;

    private static final long serialVersionUID = 1L;

    @Override
    public NProtocolElementUid uid() {
        return NProtocolElementUid.ELEMENT_PUBLISHER_DATA;
    }
}
