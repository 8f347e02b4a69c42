/*
 * Common type for protocol elements, which are serializable and tagged with a uid.
 */
package com.alipay.config.common.protocol;

import java.io.Serializable;

public interface NProtocolElement extends Serializable {

    /**
     *协议类型
     * @return
     */
    public NProtocolElementUid uid();

}
