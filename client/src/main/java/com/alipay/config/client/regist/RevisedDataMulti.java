/*
 * Same shape as RevisedData, but it holds one NUserDataMulti instead of a list and is not declared
 * Serializable. DefaultSubscriberMulti keeps one instance at a time, swaps it whole on each update
 * and reads its revision to decide whether newer data has arrived. Its reset builds a copy with
 * the same data and the uninitialized revision, which drops the app name and tokens because the
 * constructors do not carry them.
 */
package com.alipay.config.client.regist;

import com.alipay.config.common.NRevision;
import com.alipay.config.common.protocol.NUserDataMulti;

/**
 * The Class RevisedDataMulti.
 */
public class RevisedDataMulti {

    /** The data. */
    private final NUserDataMulti  data;

    /** The revision. */
    private final NRevision revision;

    /**
     * Null until set; neither constructor sets it or either token.
     */
    private String             publisherAppName;
    private byte[]             subscriberEncryptToken;
    private byte[]             publisherEncryptToken;

    private static final long  serialVersionUID = 1L;

    public RevisedDataMulti(final NUserDataMulti _data) {
        data = _data;
        this.revision = NRevision.UNINITIALIZED_REVISION;
    }

    public RevisedDataMulti(final NUserDataMulti _data, final NRevision revision) {
        data = _data;
        this.revision = revision;
    }

    /**
     * Gets the data.
     * 
     * @return the data
     */
    public NUserDataMulti getData() {
        return this.data;
    }

    /**
     * Gets the revision.
     * 
     * @return the revision
     */
    public NRevision getRevision() {
        return this.revision;
    }

    public String getPublisherAppName() {
        return this.publisherAppName;
    }

    public void setPublisherAppName(String publisherAppName) {
        this.publisherAppName = publisherAppName;
    }

    public byte[] getSubscriberEncryptToken() {
        return this.subscriberEncryptToken;
    }

    public void setSubscriberEncryptToken(byte[] subscriberEncryptToken) {
        this.subscriberEncryptToken = subscriberEncryptToken;
    }

    public byte[] getPublisherEncryptToken() {
        return this.publisherEncryptToken;
    }

    public void setPublisherEncryptToken(byte[] publisherEncryptToken) {
        this.publisherEncryptToken = publisherEncryptToken;
    }
}
