/*
 * Pairs a list of data values with the revision they belong to. Both are fixed at construction,
 * while the publisher app name and the two encryption tokens are set afterwards through setters.
 * The one-argument constructor gives the uninitialized revision. The list and the arrays are
 * stored and returned as the same references, with no copy.
 */
package com.alipay.config.client.regist;

import com.alipay.config.common.NRevision;

import java.io.Serializable;
import java.util.List;

/**
 * The Class RevisedData.
 */
public class RevisedData implements Serializable {

    /** The data. */
    private final List<Object> data;

    /** The revision. */
    private final NRevision    revision;
    /**
     * Left null until setPublisherAppName is called; the same holds for both tokens, since neither
     * constructor sets them.
     */
    private String             publisherAppName;
    private byte[]             subscriberEncryptToken;
    private byte[]             publisherEncryptToken;

    private static final long  serialVersionUID = 1L;

    public RevisedData(final List<Object> data) {
        this.data = data;
        this.revision = NRevision.UNINITIALIZED_REVISION;
    }

    public RevisedData(final List<Object> data, final NRevision revision) {
        this.data = data;
        this.revision = revision;
    }

    /**
     * Gets the data.
     * 
     * @return the data
     */
    public List<Object> getData() {
        return data;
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
