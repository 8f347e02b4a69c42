package com.taobao.config.client;

import java.io.Serializable;

/**
 * SubscriberRegistration
 * 
 * 
 */
public class SubscriberRegistration extends DataClientRegistration {

    /** 被包装的注册信息 */
    private com.alipay.config.client.registration.SubscriberRegistration newSubscriberRegistration;

    /**
     * Constructs a <code>SubscriberRegistration</code>
     */
    public SubscriberRegistration(String subscriberName, String dataId) {
        // No datumId is given here, so getDatumId returns whatever the wrapped registration holds
        // by default.
        this.newSubscriberRegistration = new com.alipay.config.client.registration.SubscriberRegistration(
            subscriberName, dataId);
    }

    /**
     * Getter method for property <tt>dataId</tt>.
     * 
     * @return property value of dataId
     */
    public String getDataId() {
        return this.newSubscriberRegistration.getDataId();
    }

    /**
     * Getter method for property <tt>datumId</tt>.
     * 
     * @return property value of datumId
     */
    public String getDatumId() {
        // This class has no setter for datumId, so its value comes only from the wrapped
        // registration.
        return this.newSubscriberRegistration.getDatumId();
    }

    /**
     * Setter method for property <tt>cacheable</tt>. The value is ignored.
     * 
     * @param cacheable value to be assigned to property cacheable
     */
    public void setCacheable(boolean cacheable) {
    }

    /**
     * Getter method for property <tt>cacheable</tt>.
     * 
     * @return always false
     */
    public boolean isCacheable() {
        // Fixed value, independent of any setCacheable call.
        return false;
    }

    /**
     * 单数据源版本(非列表型) 订阅
     */
    public void setUniqueDataId(boolean isUniqueDataId) {
        // Marks a single-source (non-list) subscription; the value is written straight into the
        // wrapped registration.
        this.newSubscriberRegistration.setUniqueDataId(isUniqueDataId);
    }

    /**
     * 获取单数据源版本标识
     */
    public boolean isUniqueDataId() {
        return this.newSubscriberRegistration.isUniqueDataId();
    }

    /**
     * Setter method for property <tt>group</tt>.
     * 
     * @param group value to be assigned to property group
     */
    public void setGroup(String group) {
        // Like every setter here, this writes directly into the wrapped registration, so it must
        // be called before SubscriberRegistrar.register to reach the registered subscriber.
        this.newSubscriberRegistration.setGroup(group);
    }

    /**
     * Getter method for property <tt>group</tt>.
     * 
     * @return property value of group
     */
    public String getGroup() {
        return this.newSubscriberRegistration.getGroup();
    }

    /**
     * Setter method for property <tt>attributes</tt>.
     * 
     * @param attribute name of the attribute
     * @param value value to be assigned to the attribute
     */
    public void setAttribute(String attribute, Serializable value) {
        // Attribute values must be Serializable, unlike local attributes, which accept any Object.
        this.newSubscriberRegistration.setAttribute(attribute, value);
    }

    /**
     * Getter method for property <tt>attributes</tt>.
     * 
     * @return value of the attribute
     */
    public Serializable getAttribute(String attribute) {
        return this.newSubscriberRegistration.getAttribute(attribute);
    }

    /**
     * Setter method for property <tt>localAttributes</tt>. 本地属性
     * 
     * @param attribute name of the local attribute
     * @param value value to be assigned to the local attribute
     */
    public void setLocalAttribute(String attribute, Object value) {
        this.newSubscriberRegistration.setLocalAttribute(attribute, value);
    }

    /**
     * Getter method for property <tt>localAttributes</tt>. 本地属性
     * 
     * @return value of the local attribute
     */
    public Object getLocalAttribute(String attribute) {
        return this.newSubscriberRegistration.getLocalAttribute(attribute);
    }

    /**
     * Getter method for property <tt>subscriberName</tt>.
     * 
     * @return property value of subscriberName
     */
    public String getSubscriberName() {
        // The subscriber name is stored as the wrapped registration's name.
        return this.newSubscriberRegistration.getName();
    }

    /**
     * Getter method for property <tt>subscriberRegistration</tt>.
     * 
     * @return property value of subscriberRegistration
     */
    com.alipay.config.client.registration.SubscriberRegistration getSubscriberRegistration() {
        // Package-private and returns the live wrapped object; SubscriberRegistrar.register passes
        // it to the underlying registrar.
        return this.newSubscriberRegistration;
    }

    /**
     * Setter method for property <tt>tempElement</tt>. 临时数据源标识
     *
     * @param bool value to be assigned to property tempElement
     */
    public void setTempElement(boolean bool) {
        // Sets the temporary-data-source flag on the wrapped registration.
        this.newSubscriberRegistration.setTempElement(bool);
    }

    /**
     * Getter method for property <tt>tempElement</tt>.
     *
     * @return property value of tempElement 见setTempElement
     */
    public boolean isTempElement() {
        return this.newSubscriberRegistration.isTempElement();
    }

    public String toString() {
        // Text comes entirely from the wrapped registration.
        return this.newSubscriberRegistration.toString();
    }
}
