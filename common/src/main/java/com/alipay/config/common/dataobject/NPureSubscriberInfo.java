/*
 * Subscriber information type that adds nothing beyond NPureClientInfo except its own
 * serialization id.
 */
package com.alipay.config.common.dataobject;

/**
 * 订阅者信息
 */
public class NPureSubscriberInfo extends NPureClientInfo {

    private static final long serialVersionUID = 2848929355524695467L;

}
