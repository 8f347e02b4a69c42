package com.alipay.config.client.registration;

import java.io.Serializable;
import java.security.InvalidParameterException;

/**
 * Instance which is in charge of publishing with information.
 * 
 * @see com.alipay.config.client.registration.AbstractRegistration
 * 
 */
public class PublisherRegistration<T extends Serializable> extends AbstractRegistration {

    /**
     * Create a new Publisher instance.
     * 
     * @param publisherName
     * @param dataId
     */
    public PublisherRegistration(String publisherName, String dataId) {
        // Leaves datumId null, so setPersistency(true) will throw for this publisher.
        this(publisherName, dataId, null);
    }

    /**
     * Create a new Publisher instance.
     * 
     * @param publisherName
     * @param dataId
     * @param datumId
     */
    public PublisherRegistration(String publisherName, String dataId, String datumId) {
        super(publisherName, dataId, datumId);

        // "!Override" is present and false from creation. getOverride falls back to false only if
        // the attribute is later removed with null.
        this.setAttribute("!Override", false);
    }

    /**
     * Set if the key data is persistable.
     * 
     * <br>leave this option as false by default. when set to true, this publisher
     * should specify it's datum ID.
     * 
     * @param state
     */
    public void setPersistency(boolean state) {
        // Only enabling persistence needs a datum ID; false is always accepted.
        // InvalidParameterException is an IllegalArgumentException.
        if (state == true && this.getDatumId() == null) {
            throw new InvalidParameterException("Publisher without specified datum ID is not persistable.");
        }
        this.setAttribute("!Persist", state);
    }

    public boolean getPersistency() {
        // A missing "!Persist" attribute reads as not persistent.
        Boolean state = this.getAttribute("!Persist");
        if (state == null) {
            return false;
        }
        return state;
    }

    /**
     * Toggle if data published by this publisher can override current data at
     * server.
     * 
     * @param state
     */
    public void setOverride(boolean state) {
        this.setAttribute("!Override", state);
    }

    /**
     * Return if data published by this publisher can override current data at
     * server.
     * 
     * @return
     */
    public boolean getOverride() {
        Boolean state = this.getAttribute("!Override");
        if (state == null) {
            return false;
        }
        return state;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // Produces, for example, Publisher "svc.1" [Data ID: d][RegistUUID: u][ProcessUUID:
        // p][Persistent]; the group and instance parts appear only when set.
        buffer.append("Publisher \"").append(this.getClientId()).append("\" ");
        buffer.append("[Data ID: ").append(this.getDataId()).append("]");
        String group = this.getGroup();
        if (group != null) {
            buffer.append("[Group: ").append(group).append("]");
        }
        String instanceId = this.getInstanceId();
        if (instanceId != null) {
            buffer.append("[InstanceId: ").append(instanceId).append("]");
        }
        String registUUID = this.getRegistUUID();
        if(registUUID != null) {
        	buffer.append("[RegistUUID: ").append(registUUID).append("]");
        }
        String processUUID = this.getProcessUUID();
        if(processUUID != null){
        	buffer.append("[ProcessUUID: ").append(processUUID).append("]");
        }
        if (getPersistency() == true) {
            buffer.append("[Persistent]");
        }
        return buffer.toString();
    }

    @Override
    public String getType() {
        return PUB_REGISTRATION;
    }
}
