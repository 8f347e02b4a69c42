/*
 * Gathers data id, client id and host id triples into a batch of query conditions, kept in the
 * order they were added.
 */
package com.alipay.config.common.dataobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NBatchQueryClientCondition implements Serializable {

    private static final long                   serialVersionUID = 298399611483056555L;

    private final List<NClientQueryCondition>   conds            = new ArrayList<NClientQueryCondition>();

    public void putCondition(String dataId, String clientId, String hostId) {
        NClientQueryCondition c = new NClientQueryCondition();
        c.setDataId(dataId);
        c.setClientId(clientId);
        c.setHostId(hostId);
        conds.add(c);
    }

    /**
     * Returns the live internal list, not a copy, so caller changes alter the batch; duplicates
     * are kept.
     */
    public List<NClientQueryCondition> getAllConditions() {
        return this.conds;
    }

}
