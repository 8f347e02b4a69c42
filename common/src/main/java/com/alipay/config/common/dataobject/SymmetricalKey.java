/*
 * Holds two byte-array keys, one for subscribers and one for publishers, both null until set.
 */
package com.alipay.config.common.dataobject;

import java.io.Serializable;

public class SymmetricalKey implements Serializable {

    private static final long serialVersionUID = 3713528300123930247L;

    private byte[] subscriberEncryptKey;
    private byte[] publisherEncryptKey;

    /**
     * Getters and setters pass the array reference itself, so changing the array afterwards
     * changes the held key.
     */
    public byte[] getSubscriberEncryptKey() {
        return subscriberEncryptKey;
    }

    public void setSubscriberEncryptKey(byte[] subscriberEncryptKey) {
        this.subscriberEncryptKey = subscriberEncryptKey;
    }

    public byte[] getPublisherEncryptKey() {
        return publisherEncryptKey;
    }

    public void setPublisherEncryptKey(byte[] publisherEncryptKey) {
        this.publisherEncryptKey = publisherEncryptKey;
    }

}
