/*
 * Result element answering a publisher's data, passing its dataId and clientId to the parent and
 * copying its revision.
 */
package com.alipay.config.common.protocol;

import com.alipay.config.common.NRevision;

public final class NUserDataResultElement extends NDataClientResultElement
{
	public final NRevision revision;
	private static final long serialVersionUID = 1L;

	public NUserDataResultElement(NPublisherDataElement data)
    {
        super(data.getDataId(), data.getClientId());
        this.revision = data.getRevision();
    }

    public NRevision getRevision()
    {
        return this.revision;
    }

    public String getDataId()
    {
        return this.dataId;
    }

    public NProtocolElementUid uid()
    {
        return NProtocolElementUid.ELEMENT_USER_DATA_RESULT;
    }
}
