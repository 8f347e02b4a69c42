/*
 * Enumerates four server types; getName returns a stored string equal to each constant's own name.
 */
package com.alipay.config.common;

/**
 * 服务名枚举
 *   
 */
public enum ServerTypeEnum {
    proxyserver("proxyserver"), proxyhttpserver("proxyhttpserver"), dataserver("dataserver"), synserver(
        "synserver");

    private String name;

    ServerTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
