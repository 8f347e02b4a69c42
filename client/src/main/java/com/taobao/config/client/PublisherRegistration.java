package com.taobao.config.client;

import java.io.Serializable;

/**
 * Configuration server Publisher Registration
 *   
 */
public class PublisherRegistration<T extends Serializable> {

    /** 被包装的注册信息 */
    private com.alipay.config.client.registration.PublisherRegistration<T> newPublisherRegistration;

    /**
     * Constructs a <code>PublisherRegistration</code>
     */
    public PublisherRegistration(String publisherName, String dataId) {
        // No datumId, so null is passed to the wrapped registration.
        this(publisherName, dataId, null);
    }

    /**
     * Constructs a <code>PublisherRegistration</code>
     */
    public PublisherRegistration(String publisherName, String dataId, String datumId) {
        // All state lives in this wrapped com.alipay registration; every accessor below only
        // delegates to it.
        this.newPublisherRegistration = new com.alipay.config.client.registration.PublisherRegistration<T>(
            publisherName, dataId, datumId);
    }

    /**
     * Getter method for property <tt>dataId</tt>.
     *
     * @return property value of dataId
     */
    public String getDataId() {
        return this.newPublisherRegistration.getDataId();
    }

    /**
     * Getter method for property <tt>datumId</tt>.
     *
     * @return property value of datumId
     */
    public String getDatumId() {
        return this.newPublisherRegistration.getDatumId();
    }

    /**
     * Getter method for property <tt>publisherName</tt>.
     * 
     * @return property value of publisherName
     */
    public String getPublisherName() {
        // The publisher name is stored as the wrapped registration's name.
        return this.newPublisherRegistration.getName();
    }

    /**
     * Setter method for property <tt>persistency</tt>.
     * 
     * @param state value to be assigned to property persistency
     */
    public void setPersistency(boolean state) {
        // Like every setter here, this writes straight into the wrapped registration, so it takes
        // effect only if called before PublisherRegistrar.register reads that object.
        this.newPublisherRegistration.setPersistency(state);
    }

    /**
     * Getter method for property <tt>persistency</tt>.
     * 
     * @return property value of persistency
     */
    public boolean getPersistency() {
        return this.newPublisherRegistration.getPersistency();
    }

    /**
     * 单数据源版本(非列表型) 发布
     */
    public void setUniqueDataId(boolean isUniqueDataId) {
        // Marks a single-source (non-list) publish, in contrast to the list behaviour described on
        // Publisher.publishAll.
        this.newPublisherRegistration.setUniqueDataId(isUniqueDataId);
    }

    /**
     * 获取单数据源版本标识
     */
    public boolean isUniqueDataId() {
        return this.newPublisherRegistration.isUniqueDataId();
    }

    /**
     * Setter method for property <tt>override</tt>.
     * 
     * @param state value to be assigned to property override
     */
    public void setOverride(boolean state) {
        this.newPublisherRegistration.setOverride(state);
    }

    /**
     * Getter method for property <tt>override</tt>.
     * 
     * @return property value of override
     */
    public boolean getOverride() {
        return this.newPublisherRegistration.getOverride();
    }

    /**
     * Setter method for property <tt>group</tt>.
     * 
     * @param group value to be assigned to property group
     */
    public void setGroup(String group) {
        this.newPublisherRegistration.setGroup(group);
    }

    /**
     * Getter method for property <tt>group</tt>.
     * 
     * @return property value of group
     */
    public String getGroup() {
        return this.newPublisherRegistration.getGroup();
    }

    /**
     * Setter method for property <tt>attributes</tt>.
     * 
     * @param attribute name of the attribute
     * @param value value to be assigned to the attribute
     */
    public void setAttribute(String attribute, Serializable value) {
        // Attribute values must be Serializable, unlike local attributes, which accept any Object.
        this.newPublisherRegistration.setAttribute(attribute, value);
    }

    /**
     * Getter method for property <tt>attributes</tt>.
     * 
     * @return value of the attribute
     */
    public Serializable getAttribute(String attribute) {
        return this.newPublisherRegistration.getAttribute(attribute);
    }

    /**
     * Setter method for property <tt>localAttributes</tt>. 本地属性
     * 
     * @param attribute name of the local attribute
     * @param value value to be assigned to the local attribute
     */
    public void setLocalAttribute(String attribute, Object value) {
        this.newPublisherRegistration.setLocalAttribute(attribute, value);
    }

    /**
     * Getter method for property <tt>localAttributes</tt>. 本地属性
     * 
     * @return value of the local attribute
     */
    public Object getLocalAttribute(String attribute) {
        return this.newPublisherRegistration.getLocalAttribute(attribute);
    }

    /**
     * Getter method for property <tt>publisherRegistration</tt>.
     * 
     * @return property value of publisherRegistration
     */
    public com.alipay.config.client.registration.PublisherRegistration<T> getPublisherRegistration() {
        // Returns the live wrapped object, not a copy; PublisherRegistrar.register hands it to the
        // underlying registrar, and later changes through either reference are shared.
        return this.newPublisherRegistration;
    }

    /**
     * Setter method for property <tt>tempElement</tt>. 临时数据源标识
     * 
     * @param bool value to be assigned to property tempElement
     */
    public void setTempElement(boolean bool) {
        this.newPublisherRegistration.setTempElement(bool);
    }

    /**
     * Getter method for property <tt>tempElement</tt>.
     * 
     * @return property value of tempElement 见setTempElement
     */
    public boolean isTempElement() {
        return this.newPublisherRegistration.isTempElement();
    }

    public String toString() {
        // Text comes entirely from the wrapped registration.
        return this.newPublisherRegistration.toString();
    }
}
