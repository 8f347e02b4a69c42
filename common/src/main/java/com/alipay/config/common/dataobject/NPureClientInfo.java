/*
 * Serializable with no fields, so only its class crosses Java serialization.
 */
package com.alipay.config.common.dataobject;

import java.io.Serializable;

/**
 * 客户端信息
 */
public class NPureClientInfo implements Serializable {

    private static final long serialVersionUID = 1L;

}
