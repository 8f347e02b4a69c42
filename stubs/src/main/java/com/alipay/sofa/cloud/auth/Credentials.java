package com.alipay.sofa.cloud.auth;

/**
 * Stand-in for the cloud auth library's credentials.
 */
public interface Credentials {

    String getSecretKey();
}
