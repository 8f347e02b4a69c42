package com.alipay.config.common.dataobject;

import java.io.Serializable;

/**
 * A named command sent to the server's HTTP port, Java-serialized.
 */
public class NCommand implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String      name;

    public NCommand(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
