/*
 * Holds the outcome of a host check: a success flag plus two lists of host names, one of useless
 * hosts and one of wrong hosts, all printed by toString.
 */
package com.alipay.config.common.dataobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NCheckResult implements Serializable {

    private static final long serialVersionUID = 7105917701868236667L;
    /**
     * Defaults to false until setSuccess is called.
     */
    private boolean           success;
    /**
     * Both lists start empty; the setters replace them, null included, and the getters return the
     * held list, not a copy.
     */
    private List<String>      uselessHosts     = new ArrayList<String>();
    private List<String>      wrongHosts       = new ArrayList<String>();

    public NCheckResult() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<String> getUselessHosts() {
        return this.uselessHosts;
    }

    public void setUselessHosts(List<String> uselessHosts) {
        this.uselessHosts = uselessHosts;
    }

    public List<String> getWrongHosts() {
        return this.wrongHosts;
    }

    public void setWrongHosts(List<String> wrongHosts) {
        this.wrongHosts = wrongHosts;
    }

    @Override
    public String toString() {
        return "NCheckResult [success=" + this.success + ", uselessHosts=" + this.uselessHosts
               + ", wrongHosts=" + this.wrongHosts + "]";
    }

}
