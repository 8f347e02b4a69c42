/*
 * Holds the shared state of a publisher or subscriber registration. The constructor rejects a
 * blank dataId and records the creation time. It then takes the next per-name suffix from
 * SuffixIdKeeper to build the client id, and seeds the client version, a per-instance UUID and the
 * per-process UUID. Values live in two maps: attributes, which accept only Serializable values and
 * are exposed whole through getAllAttributes, and localAttributes, which accept any object. The
 * named getters and setters are thin wrappers over fixed "!"-prefixed keys in one map or the
 * other.
 */
package com.alipay.config.client.registration;

import com.alipay.config.common.CommonConstant;
import com.alipay.config.common.ScopeEnum;
import com.alipay.config.common.protocol.ElementType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Abstract implementation of instance registration.
 * 
 * @see com.alipay.config.client.registration.Registration
 * 
 */
public abstract class AbstractRegistration implements Registration {

    private final String               dataId;
    private final String               name;
    /**
     * Sequence number for this name within the process; getClientId joins it to the name.
     */
    private final int                  suffixId;
    private final String               datumId;

    private boolean                    isTempElement    = false;

    /**
     * Creation time in epoch milliseconds, set once by the constructor and never changed
     * afterwards.
     */
    private long                       timeStamp        = 0;

    /**
     * Held only in this field and never written into either attribute map.
     */
    private boolean                    isUniqueDataId   = false;

    private final Map<String, Serializable>     attributes       = new HashMap<String, Serializable>();

    private final Map<String, Object>  localAttributes  = new HashMap<String, Object>();

    /**
     * Protected constructor for abstract Registration
     * 
     * @param _name
     * @param _dataId
     * @param _datumId
     */
    protected AbstractRegistration(String _name, String _dataId, String _datumId) {
        // Null, empty or whitespace-only dataIds such as "  " are refused before any suffix is
        // taken, so a failed construction leaves the name's counter untouched.
        if (_dataId == null || _dataId.trim().length() == 0) {
            throw new IllegalArgumentException("dataId is empty.");
        }

        this.timeStamp = System.currentTimeMillis();

        this.name = _name;
        this.dataId = _dataId;
        this.datumId = _datumId;

        // Each successful construction consumes one suffix: the first registration named "svc"
        // gets 1, the next gets 2.
        this.suffixId = SuffixIdKeeper.getNewSuffixId(_name);

        this.setAttribute("!ClientVersion", CommonConstant.CONFREG_VERSION_VALUE);
        // Fresh for every instance, while !ProcessUUID is the same for all registrations in the
        // JVM.
        this.setAttribute("!RegistUUID", UUID.randomUUID().toString());
        this.setAttribute("!ProcessUUID", ProcessUUIDKeeper.PROCESS_UUID);
    }

    public String getName() {
        return this.name;
    }

    /**
     * Example: name "svc" with suffix 3 gives "svc.3".
     */
    public String getClientId() {
        return this.name + "." + suffixId;
    }

    public String getDataId() {
        return this.dataId;
    }

    public String getDatumId() {
        return this.datumId;
    }

    @Override
    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setGroup(String group) {
        this.setAttribute("!Group", group);
    }

    public String getGroup() {
        Object attribute = this.getAttribute("!Group");
        // Returns null both when no group is set and when the stored value is not a String.
        if (!(attribute instanceof String))
            return null;
        return (String) attribute;
    }

    public void setInstanceId(String instanceId) {
        this.setAttribute("!InstanceId", instanceId);
    }

    public String getInstanceId() {
        Object attribute = this.getAttribute("!InstanceId");
        if (!(attribute instanceof String))
            return null;
        return (String) attribute;
    }

    public String getRegistUUID() {
        // The generic return type is inferred as String, so a non-String value stored under this
        // key would throw ClassCastException here.
        return this.getAttribute("!RegistUUID");
    }

    public String getProcessUUID() {
        return this.getAttribute("!ProcessUUID");
    }

    @Override
    public void setAttribute(String attribute, Serializable value) {
        // A null value deletes the key, so this map never stores nulls and a missing key reads
        // back as null.
        if (value == null) {
            this.attributes.remove(attribute);
        } else {
            this.attributes.put(attribute, value);
        }
    }

    @Override
    public <V extends Serializable> V getAttribute(String attribute) {
        // Unchecked cast: a mismatched type fails only where the caller assigns the result.
        return (V) this.attributes.get(attribute);
    }

    public Set<Map.Entry<String, Serializable>> getAllAttributes() {
        // Live view of the map, so later setAttribute calls are visible through it.
        return this.attributes.entrySet();
    }

    @Override
    public void setLocalAttribute(String attribute, Object value) {
        if (value == null) {
            this.localAttributes.remove(attribute);
        } else {
            this.localAttributes.put(attribute, value);
        }
    }

    @Override
    public <V> V getLocalAttribute(String attribute) {
        return (V) this.localAttributes.get(attribute);
    }

    /**
     * 设置是否为临时发布者/订阅者
     * 
     * @param bool
     */
    public void setTempElement(boolean bool) {
        this.isTempElement = bool;
        // Only true is also written under "!Temp"; isTempElement reads the field, not the map.
        if (bool == true) {
            this.attributes.put("!Temp", bool);
        }
    }

    /**
     * 判断是否为临时发布者/订阅者，默认为false
     * 
     * @return
     */
    public boolean isTempElement() {
        return this.isTempElement;
    }

    /**
     * 设置是否为DataId唯一模式
     * 
     * @param _isUniqueDataId
     */
    public void setUniqueDataId(boolean _isUniqueDataId) {
        this.isUniqueDataId = _isUniqueDataId;
    }

    /**
     * 是否为DataId在全局唯一模式，默认false（表示分组唯一）
     * 
     * @return
     */
    public boolean isUniqueDataId() {
        return this.isUniqueDataId;
    }

    public void setScope(ScopeEnum _scope) {
        // These setters write straight into localAttributes, so unlike setLocalAttribute a null is
        // stored as a value instead of removing the key; the getters return null in both cases.
        this.localAttributes.put("!scope", _scope);
    }

    public void setElementType(ElementType _type) {
        this.localAttributes.put("!elementtype", _type);
    }

    /**
     * 设置AppName
     * 
     * @param appName
     */
    public void setAppName(String appName) {
        this.localAttributes.put("!AppName", appName);
    }

    /**
     * 设置AccessKey
     * 
     * @param accessKey
     */
    public void setAccessKey(String accessKey) {
        this.localAttributes.put("!AccessKey", accessKey);
    }

    /**
     * 获取AccessKey
     * 
     * @return
     */
    public String getAccessKey() {
        // Reads through getLocalAttribute, so a non-String value fails with ClassCastException,
        // whereas getAppName returns null for it.
        return this.getLocalAttribute("!AccessKey");
    }

    /**
     * 设置SecretKey
     * 
     * @param secretKey
     */
    public void setSecretKey(String secretKey) {
        this.localAttributes.put("!SecretKey", secretKey);
    }

    /**
     * 获取SecretKey
     * 
     * @return
     */
    public String getSecretKey() {
        return this.getLocalAttribute("!SecretKey");
    }

    /**
     * 设置签名信息
     * 
     * @param signature
     */
    public void setSignature(String signature) {
        this.localAttributes.put("!Signature", signature);
    }

    /**
     * 获取签名信息
     * 
     * @return
     */
    public String getSignature() {
        return this.getLocalAttribute("!Signature");
    }

    /**
     * 设置签名时用到的算法
     * 
     * @param algorithm
     */
    public void setAlgorithm(String algorithm) {
        this.localAttributes.put("!Algorithm", algorithm);
    }

    /**
     * 获取签名时用到的算法
     * 
     * @return
     */
    public String getAlgorithm() {
        return this.getLocalAttribute("!Algorithm");
    }

    /**
     * 获取AppName
     * 
     * @return
     */
    public String getAppName() {
        Object attribute = this.localAttributes.get("!AppName");
        if (!(attribute instanceof String))
            return null;
        return (String) attribute;
    }
}
