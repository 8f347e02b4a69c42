/*
 * Serializable holder for one dataId, clientId and hostId triple of a client query; its fields are
 * set through the setters and carried by Java serialization.
 */
package com.alipay.config.common.dataobject;

import java.io.Serializable;

/**
 * One dataId, clientId and hostId triple of a client query.
 */
public class NClientQueryCondition implements Serializable {

    /**
     * Fixed at 1 so both ends of Java serialization agree on the class version.
     */
    private static final long serialVersionUID = 1L;

    private String            dataId;

    private String            clientId;

    private String            hostId;

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }
}
