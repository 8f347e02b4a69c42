/*
 * Base class of registration request packets. It adds a by-name attribute setter that works on the
 * NAttributeElement entries in the packet's element list.
 */
package com.alipay.config.common.protocol;

import java.io.Serializable;
import java.util.List;

/**
 * 客户端数据注册的抽象类
 */
public abstract class NDataClientRegReqPacket extends NProtocolPacket {

    private static final long serialVersionUID = 2599767358714732354L;

    /**
     * A null name is ignored. The first attribute with a matching name is updated, or removed when
     * the value is null. With no match, a new attribute is appended, unless the value is null: for
     * example, setAttribute("!Zone", null) does nothing when no zone attribute exists.
     */
    public void setAttribute(String name, Serializable value) {
        if (name == null)
            return;
        List<NProtocolElement> elements = getAll();
        for (NProtocolElement element : elements) {
            if ((element instanceof NAttributeElement)) {
                NAttributeElement attribute = (NAttributeElement) element;
                if (attribute.name.equals(name)) {
                    if (value == null)
                        removeElement(element);
                    else
                        attribute.value = value;
                    // Returning right after a removal keeps the for-each loop from advancing over
                    // the list it has just changed, which would throw
                    // ConcurrentModificationException.
                    return;
                }
            }
        }
        if (value == null) {
            return;
        }
        NAttributeElement attribute = new NAttributeElement(name, value);
        addElement(attribute);
    }
}
