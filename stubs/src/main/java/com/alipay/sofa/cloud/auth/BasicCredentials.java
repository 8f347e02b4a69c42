package com.alipay.sofa.cloud.auth;

/**
 * Stand-in for the cloud auth library's access key and secret key pair.
 */
public class BasicCredentials implements Credentials {

    private final String accessKey;
    private final String secretKey;

    public BasicCredentials(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
