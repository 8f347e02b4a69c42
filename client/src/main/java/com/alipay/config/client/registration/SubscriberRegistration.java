/*
 * Subscriber form of the registration: it adds only the anonymous-name fallback, the "sub" type
 * and a readable description built from the base class getters.
 */
package com.alipay.config.client.registration;

/**
 * Instance which is in charge of subscribing information.
 * 
 */
public class SubscriberRegistration extends AbstractRegistration {

    private static final String ANONYMOUS_SUBSCRIBER_NAME = "Anonymous";

    /**
     * Create a subscriber with specified name and data id.
     * 
     * @param subscriberName
     * @param dataId
     */
    public SubscriberRegistration(String subscriberName, String dataId) {
        // A null name becomes "Anonymous", so all unnamed subscribers share one suffix counter and
        // get the ids Anonymous.1, Anonymous.2 and so on.
        super(subscriberName == null ? ANONYMOUS_SUBSCRIBER_NAME : subscriberName, dataId, null);
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // Optional parts appear only when non-null, for example Subscriber "svc.1" [Data ID:
        // d][Group: g] followed by the two UUID parts.
        buffer.append("Subscriber \"").append(this.getClientId()).append("\" ");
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
        return buffer.toString();
    }

    @Override
    public String getType() {
        return SUB_REGISTRATION;
    }
}
