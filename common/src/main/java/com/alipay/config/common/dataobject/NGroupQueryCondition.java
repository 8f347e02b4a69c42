package com.alipay.config.common.dataobject;

import java.io.Serializable;

/**
 * One dataId and groupId pair of a group query.
 */
public class NGroupQueryCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    private String            dataId;

    private String            groupId;

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
