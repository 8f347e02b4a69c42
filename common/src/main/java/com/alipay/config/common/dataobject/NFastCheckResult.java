/*
 * Holds a quick check result: a success flag, false by default, and a list of useless host names
 * that starts empty.
 */
package com.alipay.config.common.dataobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NFastCheckResult implements Serializable {

    private static final long serialVersionUID = -1144429685867439178L;

    private boolean success;

    private List<String> uselessHosts = new ArrayList<String>();

    public NFastCheckResult() {
        super();
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<String> getUselessHosts() {
        return uselessHosts;
    }

    /**
     * Replaces the list outright, so a null argument leaves getUselessHosts returning null and
     * toString printing null.
     */
    public void setUselessHosts(List<String> uselessHosts) {
        this.uselessHosts = uselessHosts;
    }

    @Override
    public String toString() {
        return "NFastCheckResult{" + "success=" + success + ", uselessHosts=" + uselessHosts + '}';
    }
}
