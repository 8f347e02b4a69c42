/*
 * Enumerates three protocol package kinds, each holding a version label from 1.x to 3.x, read
 * through getVersion.
 */
package com.alipay.config.common;

public enum PackageVersion {
    ProtocolPackage("1.x"), NProtocolpackage("2.x"), MProtocolpackage("3.x");

    private String version;

    private PackageVersion(String _version) {
        version = _version;
    }

    public String getVersion() {
        return version;
    }
}
