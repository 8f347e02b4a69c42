/*
 * Holds counts of publishers and subscribers per data id and host id, as a plain bean with a
 * readable toString.
 */
package com.alipay.config.common.dataobject;

import java.io.Serializable;

public class NStatisticInfo implements Serializable {

    private static final long serialVersionUID = -2375450391391742104L;

    /** 统计目标data id */
    private String            dataId;

    /** 统计目标host id */
    private String            hostId;

    /** 发布者数量 */
    private int               publisherCount;

    /** 订阅者数量 */
    private int               subscriberCount;

    /**
     * Both ids may stay null, which toString prints as null.
     */
    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    /**
     * Both counts are plain ints starting at 0, and the setters accept any value, negative
     * included, without checks.
     */
    public int getPublisherCount() {
        return publisherCount;
    }

    public void setPublisherCount(int publisherCount) {
        this.publisherCount = publisherCount;
    }

    public int getSubscriberCount() {
        return subscriberCount;
    }

    public void setSubscriberCount(int subscriberCount) {
        this.subscriberCount = subscriberCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Example: dataId d, hostId h, 2 publishers and 5 subscribers print as NStatisticInfo
        // [dataId=d, hostId=h, publisherCount=2, subscriberCount=5].
        return "NStatisticInfo [dataId=" + dataId + ", hostId=" + hostId + ", publisherCount="
               + publisherCount + ", subscriberCount=" + subscriberCount + "]";
    }

}
