/*
 * Models one named attribute inside a protocol packet as a name and value pair, and lists the
 * attribute names in use as constants. It serializes itself by hand, writing the name and then the
 * value. On read, a wrong type becomes a ProtocolException, and the value of the registrant-track
 * attribute is thrown away. Packets add and update these elements through
 * NDataClientRegReqPacket.setAttribute.
 */
package com.alipay.config.common.protocol;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.ProtocolException;

/**
 * Protocol Element models an arbitrary attribute packed in a protocol. A
 * portion of attributes are defined as consts in this class.
 */
public class NAttributeElement implements NProtocolElement {

    public static final String ATTRIBUTE_GROUP = "!Group";

    public static final String ATTRIBUTE_PERSISTENCY = "!Persist";

    /**
     * clientId to publisher
     */
    public static final String ATTRIBUTE_REGISTRANT_TRACK = "!RegistrantTrack";

    /**
     * 标识是否是临时数据，对应的value的类型为{@link Boolean}
     */
    public static final String ATTRIBUTE_TEMP = "!Temp";

    public static final String ATTRIBUTE_OVERRIDE = "!Override";

    public static final String ATTRIBUTE_ELEMENT_TYPE = "!elementtype";

    public static final String ATTRIBUTE_APP_NAME = "!AppName";

    public static final String ATTRIBUTE_APP_SIGN = "!AppSign";

    public static final String ATTRIBUTE_SCOPE = "!scope";

    public static final String ATTRIBUTE_ZONE = "!Zone";

    /**
     * 1:copy 2:temp_cache
     */
    public static final String ATTRIBUTE_COPY_ZONE = "!CopyZone";
    public static final String ATTRIBUTE_TRACE_CONTEXT = "!TraceContext";
    
    public static final String ATTRIBUTE_CLIENT_VERSION = "!ClientVersion";

    public static final String ATTRIBUTE_INSTANCE_ID = "!InstanceId";

    public static final String ATTRIBUTE_PROCESS_UUID = "!ProcessUUID";

    public static final String ATTRIBUTE_REGIST_UUID = "!RegistUUID";

    //用于鉴权的accessKey
    public static final String ATTRIBUTE_ACCESS_KEY = "!AccessKey";

    //用于鉴权的secretKey
    public static final String ATTRIBUTE_SECRET_KEY = "!SecretKey";

    //用于鉴权的algorithm
    public static final String ATTRIBUTE_ALGORITHM = "!Algorithm";

    //用于鉴权的signature
    public static final String ATTRIBUTE_SIGNATURE = "!Signature";

    //用于鉴权的timestamp
    public static final String ATTRIBUTE_TIMESTAMP = "!Timestamp";

    /**
     * Public and mutable, so setAttribute can compare the name directly.
     */
    public String              name;

    /**
     * Replaced in place by setAttribute when an attribute with the same name already exists.
     */
    public Serializable        value;

    /**
     * Package-private, so only classes in this package, such as the registration request packet,
     * can create attributes.
     */
    NAttributeElement(String attrName, Serializable attrValue) {
        this.name = attrName;
        this.value = attrValue;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Reads the name and then the value, the same order writeObject uses, and turns a
     * ClassCastException into a ProtocolException so a caller sees one IOException type.
     */
    private void readObject(ObjectInputStream s) throws IOException,
                                                ClassNotFoundException {
        try {
            this.name = (String) s.readObject();
        } catch (ClassCastException e) {
            throw new ProtocolException("Attribute name is not a string.");
        }
        try {
            this.value = (Serializable) s.readObject();
            // The value is still read from the stream to keep the stream position right, but for
            // the registrant-track attribute it is dropped, so that attribute always arrives with
            // a null value.
            if (name != null && name.equals(ATTRIBUTE_REGISTRANT_TRACK)) {
                this.value = null;
            }
        } catch (ClassCastException e) {
            throw new ProtocolException("Attribute value is not serializable.");
        }
    }

    /**
     * The order here must match readObject; changing it breaks decoding on the other side.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        s.writeObject(name);
        s.writeObject(value);
    }

    private static final long serialVersionUID = 1L;

    /**
     * NProtocolPacket writes this tag (0x7A) before the element and checks it again on read.
     */
    @Override
    public NProtocolElementUid uid() {
        return NProtocolElementUid.ELEMENT_ATTRIBUTE;
    }
}
