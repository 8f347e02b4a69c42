/*
 * Publisher registration element; it uses the shared fields and adds only the
 * ELEMENT_PUBLISHER_REG tag.
 */
package com.alipay.config.common.protocol;

/**
 * 客户端数据发布对应的实例类
 */
public final class NPublisherRegElement extends NDataClientRegElement {

    private static final long serialVersionUID = 1L;

    @Override
    public NProtocolElementUid uid() {
        return NProtocolElementUid.ELEMENT_PUBLISHER_REG;
    }
}
