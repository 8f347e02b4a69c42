/*
 * Carries the data under one data id and group id as a map from datum id to a list of data
 * objects. addData creates the map on first use and stores lists under datum ids. getDatum2data
 * and getDatas hand the data back after running NUserDataElement.extractShelteredDataNoZip over
 * it, and getDatumIds reads keys through getDatum2data, so it runs that step too. equals and
 * hashCode cover all three fields.
 */
package com.alipay.config.common.dataobject;

import com.alipay.config.common.protocol.NUserDataElement;
import com.alipay.config.common.util.ConfigCommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NPureDataInfo implements Serializable {

    private static final long              serialVersionUID = -3860453853880687184L;

    private String                         dataId;

    private String                         groupId;

    /**
     * May stay null until addData or setDatum2data supplies a map; the no-arg and two-arg
     * constructors leave it null.
     */
    private Map<String, List<Object>> datum2data;

    public NPureDataInfo() {

    }

    public NPureDataInfo(String dataId, String groupId) {
        this.dataId = dataId;
        this.groupId = groupId;
    }

    public NPureDataInfo(String dataId, String groupId,
                         Map<String, List<Object>> datum2data) {
        this.dataId = dataId;
        this.groupId = groupId;
        this.datum2data = datum2data;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    /**
     * Getter method for property <tt>groupId</tt>.
     * 
     * @return property value of groupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Setter method for property <tt>groupId</tt>.
     * 
     * @param groupId  value to be assigned to property groupId
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setDatum2data(Map<String, List<Object>> datum2data) {
        this.datum2data = datum2data;
    }

    /**
     * A repeated datumId replaces the earlier list, since the map keeps one list per key.
     */
    public void addData(String datumId, List<Object> data) {
        if (null == this.datum2data) {
            this.datum2data = new HashMap<String, List<Object>>();
        }
        this.datum2data.put(datumId, data);
    }

    /**
     * When isNotEmpty rejects the map, a new empty map is returned instead of the field, so writes
     * to that result are not kept; otherwise each non-empty list is passed to
     * extractShelteredDataNoZip in place and the held map itself is returned.
     */
    public Map<String, List<Object>> getDatum2data() {
        if (!ConfigCommonUtil.isNotEmpty(this.datum2data)){
            return new HashMap<String, List<Object>>(1);
        }
        for (List<Object> e : datum2data.values()) {
            if (ConfigCommonUtil.isNotEmpty(e)) {
                NUserDataElement.extractShelteredDataNoZip(e);
            }
        }
        return this.datum2data;
    }

    /**
     * Counts datum ids, not data objects: two datum ids holding three objects each give 2.
     */
    public int getDataSize() {
        return null != this.datum2data ? this.datum2data.size() : 0;
    }

    /**
     * Flattens every non-empty list into one new list and runs extractShelteredDataNoZip once on
     * that combined list, not on the lists held in the map.
     */
    public List<Object> getDatas() {
        List<Object> result = new ArrayList<Object>();
        if (ConfigCommonUtil.isNotEmpty(this.datum2data)) {
            for (List<Object> e : this.datum2data.values()) {
                if (ConfigCommonUtil.isNotEmpty(e)) {
                    result.addAll(e);
                }
            }
            NUserDataElement.extractShelteredDataNoZip(result);
        }
        return result;
    }

    public List<String> getDatumIds() {
        List<String> result = new ArrayList<String>();
        Set<String> values = getDatum2data().keySet();
        result.addAll(values);
        return result;
    }

    /**
     * Includes the datum map, so calling addData on an instance used as a hash key changes its
     * hash code.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dataId == null) ? 0 : dataId.hashCode());
        result = prime * result + ((datum2data == null) ? 0 : datum2data.hashCode());
        result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NPureDataInfo other = (NPureDataInfo) obj;
        if (dataId == null) {
            if (other.dataId != null)
                return false;
        } else if (!dataId.equals(other.dataId))
            return false;
        if (datum2data == null) {
            if (other.datum2data != null)
                return false;
        } else if (!datum2data.equals(other.datum2data))
            return false;
        if (groupId == null) {
            if (other.groupId != null)
                return false;
        } else if (!groupId.equals(other.groupId))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "PureDataInfo [dataId=" + dataId + ", groupId=" + groupId + ", datum2data=" + datum2data
               + "]";
    }

}
