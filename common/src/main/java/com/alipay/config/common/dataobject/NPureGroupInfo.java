/*
 * Carries one data id and group id with a map from datum id to lists of data objects, set once
 * through the constructor with no setters. getData and getDataList return the data after running
 * NUserDataElement.extractShelteredDataNoZip over it, while getDatumIds and toString only read the
 * map's keys. equals and hashCode, built with the commons-lang builders, compare all three fields.
 */
package com.alipay.config.common.dataobject;

import com.alipay.config.common.protocol.NUserDataElement;
import com.alipay.config.common.util.ConfigCommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * ConfService的 {@link NPureDataInfo}按照groupId分类为NPureGroupInfo
 */
public class NPureGroupInfo implements Serializable {

    private static final long serialVersionUID = 4302710714242628123L;

    private String                  dataId;

    private String                  groupId;

    /**
     * Taken from the constructor without a copy and may be null.
     */
    private Map<String, List<Object>> mapData;

    public NPureGroupInfo(String dataId, String groupId,
                          Map<String, List<Object>> datum2data) {
        this.dataId = dataId;
        this.groupId = groupId;
        this.mapData = datum2data;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Getter method for property <tt>mapData</tt>.
     * 
     * @return property value of mapData
     */
    public Map<String, List<Object>> getData() {
        if (ConfigCommonUtil.isNotEmpty(this.mapData)) {
            for (List<Object> e : this.mapData.values()) {
                if (ConfigCommonUtil.isNotEmpty(e)) {
                    NUserDataElement.extractShelteredDataNoZip(e);
                }
            }
        }
        return this.mapData;
    }

    public int getDataSize() {
        return null != this.mapData ? this.mapData.size() : 0;
    }

    /**
     * Collects every non-empty list into a new list and calls extractShelteredDataNoZip once on
     * the combined result; when isNotEmpty rejects the map, an empty list is returned.
     */
    public List<Object> getDataList() {
        List<Object> result = new ArrayList<Object>();
        if (ConfigCommonUtil.isNotEmpty(this.mapData)) {
            for (List<Object> e : this.mapData.values()) {
                if (ConfigCommonUtil.isNotEmpty(e)) {
                    result.addAll(e);
                }
            }
            NUserDataElement.extractShelteredDataNoZip(result);
        }
        return result;
    }

    /**
     * Copies the keys into a new list, so unlike getData it does not run the extraction step.
     */
    public List<String> getDatumIds() {
        List<String> datumIds = new ArrayList<String>();
        if (ConfigCommonUtil.isNotEmpty(this.mapData)) {
            for (String e : this.mapData.keySet()) {
                datumIds.add(e);
            }
        }
        return datumIds;
    }

    public String getDataId() {
        return dataId;
    }

    /**
     * Prints an empty string for the datum ids when the map is null.
     */
    @Override
    public String toString() {
        return new StringBuilder(50).append("dataId:").append(this.dataId).append(" - groupId:").append(
            this.groupId).append(" - DatumIds:").append(
            null != this.mapData ? this.mapData.keySet() : "").toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        NPureGroupInfo other = (NPureGroupInfo) obj;
        return new EqualsBuilder().append(this.dataId, other.dataId).append(this.groupId,
            other.groupId).append(this.mapData, other.mapData).isEquals();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.dataId).append(this.groupId).append(this.mapData)
            .toHashCode();
    }

}
