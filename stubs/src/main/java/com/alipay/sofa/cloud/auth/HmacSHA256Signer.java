package com.alipay.sofa.cloud.auth;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Stand-in for the cloud auth library's signer: the HMAC-SHA256 of the data keyed with the
 * secret key, as Base64 text.
 */
public class HmacSHA256Signer {

    public static final HmacSHA256Signer INSTANCE  = new HmacSHA256Signer();

    private static final String          ALGORITHM = "HmacSHA256";

    public String sign(byte[] data, Credentials credentials) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(credentials.getSecretKey().getBytes(Charset.forName("UTF-8")),
                ALGORITHM));
            return Base64.encodeBase64String(mac.doFinal(data));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot sign with " + ALGORITHM, e);
        }
    }
}
