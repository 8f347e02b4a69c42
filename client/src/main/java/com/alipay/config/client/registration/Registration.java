package com.alipay.config.client.registration;

import java.io.Serializable;

/**
 * Series of properties which describes a registration.
 * 
 * <pre>
 * This interface defines properties which is related to registration, including static attributes
 * like service name, data id, datum id and dynamic attributes like timestamp, runtime information 
 * bound to following registered instance
 * </pre>
 * 
 */
public interface Registration {

    /**
     * Return simple attribute of current Registration.
     * 
     * @param attribute
     * @return
     */
    <V extends Serializable> V getAttribute(final String attribute);

    /**
     * Set simple attribute of current registration.
     * 
     * @param attribute
     * @param value
     */
    void setAttribute(final String attribute, final Serializable value);

    /**
     * Return simple local attribute of current Registration.
     * 
     * <pre>
     *      local attribute can be any type. the type of attribute would not be explicitly declared in method signature.
     * 
     *      Note, any object returned by this method should be defensively copied to avoid
     *      unexpected changes which might bring side-effects to following logic.
     *      
     *      We suggest all attribute value used in intra-process data cycle should be immutable. <br>
     *      To be concluded, please use immutable objects 
     *      (or just copy this object's value to make it immutable) 
     *      in your object related design to avoid touching the dangerous trap of concurrence.
     * </pre>
     * 
     * @param attribute
     * @return
     */
    <V> V getLocalAttribute(final String attribute);

    /**
     * Set simple local attribute of current Registration.
     * 
     * <pre>
     *      local attribute can be any type. the type of attribute would not be explicitly declared in method signature.
     *      
     *      Note, any object set to this method should be defensively copied to avoid 
     *      unexpected changes which might bring side-effects to following logic.
     *      
     *      We suggest all attribute value used in intra-process data cycle should be immutable. <br>
     *      To be concluded, please use immutable objects 
     *      (or just copy this object's value to make it immutable) 
     *      in your object related design to avoid touching the dangerous trap of concurrence.
     * </pre>
     * 
     * @param attribute
     * @param value
     */
    void setLocalAttribute(final String attribute, final Object value);

    /**
     * Return timestamp when this Registration is created on a client.
     * 
     * @return
     */
    long getTimeStamp();

    /**
     * Fixed constant, which is used to identify a publisher registration.
     */
    static final String PUB_REGISTRATION = "pub";

    /**
     * Fixed constant, which is used to identify a subscriber registration.
     */
    static final String SUB_REGISTRATION = "sub";
    
    /**
     * Fixed constant, which is used to identity server source
     */
    static final String SERVER_HOST_IP = "!Server";
    
	/**
     * Return type of current Registration, either pub or sub.
     */
    String getType();
}
