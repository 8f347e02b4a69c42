/*
 * Base class holding a register's lifecycle state: a registered flag, an enabled flag, the
 * registration revision, the revision the server acknowledged and a count of attempts. unregister
 * disables the register and advances its revision, reset clears registered status and the
 * acknowledgement, and isDone combines these. toString reads getRegistration, getDataId and
 * getClientId from the concrete Register.
 */
package com.alipay.config.client.regist;

import com.alipay.config.client.Register;
import com.alipay.config.common.NRevision;

import java.io.Serializable;
import java.nio.charset.Charset;

public abstract class InternalRegeister<T extends Serializable> implements Register {
    /** The charset of connection connection */
    public static final Charset DEFAULT_CHARSET        = Charset.forName("UTF-8");

    /** The regist state */
    private boolean             registed               = false;

    /**
     * Starts true; only setEnabled or unregister turns it off, and reset leaves it unchanged.
     */
    private boolean             enabled                = true;

    /** The initial revision. */
    protected static final NRevision initialRevision   = new NRevision();
    /** Get Regist Revision. */
    protected volatile NRevision     revision          = initialRevision;

    /** Get acked Revision. */

    protected volatile NRevision     ackedRevision     = initialRevision;

    /**
     * Raised by incRegistCount and cleared by both reset and unregister.
     */
    private int                      registCount       = 0;

    public void setRegisted(boolean registed) {
        this.registed = registed;
    }

    public boolean isRegisted() {
        return this.registed;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isDone() {
        // Done when registered and the acknowledged revision equals the current one, or as soon as
        // the register is disabled.
        return (isRegisted() && revision.equals(ackedRevision)) || !isEnabled();
    }

    public NRevision getInitRevision() {
        return InternalRegeister.initialRevision;
    }

    public NRevision getRevision() {
        return this.revision;
    }

    public void setAckedRevision(NRevision ackedRevision) {
        this.ackedRevision = ackedRevision;
    }

    public NRevision getAckedRevision() {
        return this.ackedRevision;
    }

    public void reset() {
        registed = false;
        ackedRevision = initialRevision;
        this.registCount = 0;
    }

    public void unregister() {
        enabled = false;
        // The new revision stops equalling ackedRevision until setAckedRevision stores a matching
        // one.
        revision = revision.getUpdatedRevision();
        this.registCount = 0;
    }

    public void incRegistCount() {
        this.registCount++;
    }

    public int getRegistCount() {
        return this.registCount;
    }

    public String toString() {
        StringBuilder buider = new StringBuilder();
        buider.append("[ type=").append(getRegistration().getType());
        buider.append("  dataId=").append(getDataId());
        buider.append("  clientId=").append(getClientId());
        buider.append("  regeist=").append(this.isRegisted());
        buider.append("  rev=").append(this.revision);
        buider.append("  ackRev=").append(this.ackedRevision);
        buider.append(" ]");
        return buider.toString();
    }
}
