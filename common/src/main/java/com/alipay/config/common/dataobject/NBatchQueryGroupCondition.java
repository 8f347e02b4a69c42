/*
 * Gathers data id and group id pairs into a batch of group query conditions, kept in the order
 * they were put.
 */
package com.alipay.config.common.dataobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NBatchQueryGroupCondition implements Serializable {

    private static final long                  serialVersionUID = 4335700227869262226L;
    private final List<NGroupQueryCondition>   conds            = new ArrayList<NGroupQueryCondition>();

    public void putCondition(String dataId, String groupId) {
        NGroupQueryCondition c = new NGroupQueryCondition();
        c.setDataId(dataId);
        c.setGroupId(groupId);
        conds.add(c);
    }

    /**
     * Hands out the internal list itself, not a copy, and duplicate pairs stay in it.
     */
    public List<NGroupQueryCondition> getAllConditions() {
        return this.conds;
    }

}
