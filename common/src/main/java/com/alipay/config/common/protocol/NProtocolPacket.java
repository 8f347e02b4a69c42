/*
 * Base packet that keeps an ordered list of elements plus metadata: a connection id, a grid of
 * client connection ids, pushed and temp flags, a timestamp and an attribute map. The element list
 * is transient, and serialization is done by hand: a count, then a uid and the object for each
 * element, then the metadata. When an element fails to decode or has the wrong uid, an
 * NInvalidElement placeholder takes its place, so one bad element doesn't lose the whole packet.
 * The attribute map is not written here, so a plain packet arrives with an empty map; subclasses
 * reach this format through read and write.
 */
package com.alipay.config.common.protocol;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 协议中定义了两大基类，一个是NProtocolElement，一个是NProtocolPacket，两者不同在于Element用于通信协议传输上的表示独立原子单元，而Packet作为通信包的不同情况下的集合。
 */
public abstract class NProtocolPacket implements NProtocolElement, Serializable,
                                     Iterable<NProtocolElement> {

    public void setConntionId(String id) {
        this.connId = id;
    }

    public String getConntionId() {
        return this.connId;
    }

    public void setClientConnectIds(String[][] _ids) {
        this.ids = _ids;
    }

    public String[][] getClientConnectIds() {
        return this.ids;
    }

    public boolean isPushed() {
        return this.ispushed;
    }

    public void setPushed(boolean _ispushed) {
        this.ispushed = _ispushed;
    }

    public void setTempElement(boolean _bool) {
        this.isTempElement = _bool;
    }

    public boolean isTempElement() {
        return isTempElement;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    /**
     * Appends without any check, so elements with the same uid can pile up.
     */
    protected void addElement(NProtocolElement element) {
        elements.add(element);
    }

    /**
     * Replaces the first element with the same uid and returns false; otherwise appends and
     * returns true. For example, setting a second version element replaces the first one rather
     * than adding to the list.
     */
    protected boolean setElement(NProtocolElement element) {
        for (int i = 0; i < elements.size(); ++i) {
            if (elements.get(i).uid() == element.uid()) {
                elements.set(i, element);
                return false;
            }
        }
        elements.add(element);
        return true;
    }

    /**
     * Matches by identity (==), not equals, and removes only the first match.
     */
    protected boolean removeElement(NProtocolElement element) {
        for (int i = 0; i < elements.size(); ++i) {
            if (elements.get(i) == element) {
                elements.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan that returns the first match or null.
     */
    protected NProtocolElement getElement(NProtocolElementUid uid) {
        for (final NProtocolElement element : elements) {
            if (element.uid() == uid) {
                return element;
            }
        }
        return null;
    }

    public void setAttribute(String key, String value) {
        attribute.put(key, value);
    }

    public Map<String, String> getAttribute() {
        return this.attribute;
    }

    /**
     * Returns the live list, so changes made through it change the packet.
     */
    protected List<NProtocolElement> getAll() {
        return elements;
    }

    protected void reset() {
        elements.clear();
    }

    public int countElements() {
        return elements.size();
    }

    /**
     * Lets a subclass that has its own private readObject reuse this class's format.
     */
    protected void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
        readObject(in);
    }

    protected void write(ObjectOutputStream out) throws IOException {
        writeObject(out);
    }

    /**
     * Handles receiving of whole elements
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // A negative count is rejected before anything is allocated.
        final int count = in.readInt();
        if (count < 0) {
            throw new NProtocolException("Invalid element count " + count + " received.");
        }
        // Needed because the transient list is null after deserialization, since field
        // initializers don't run; the read copy is an ArrayList, not the Vector that construction
        // makes.
        this.elements = new ArrayList<NProtocolElement>();
        for (int i = 0; i < count; ++i) {
            final int uid = in.readInt();
            NProtocolElement element;
            try {
                element = (NProtocolElement) in.readObject();
                // An element whose own uid differs from the tag in the stream is swapped for a
                // placeholder carrying the mismatch.
                if (uid != element.uid().toInt()) {
                    element = new NInvalidElement(uid, new NProtocolElementUidUnmatchedException(
                        element, uid));
                }
            } catch (final Exception e) {
                // Any decode failure, such as an unknown class or a cast error, becomes a
                // placeholder under the tag that was read.
                element = new NInvalidElement(uid, e);
            }
            this.elements.add(element);
        }

        // The metadata must be read in the same order writeObject writes it.
        this.connId = (String) in.readObject();
        this.ids = (String[][]) in.readObject();
        this.ispushed = in.readBoolean();
        this.isTempElement = in.readBoolean();
        this.timeStamp = in.readLong();

        // The map is not in the stream and is null at this point, so it is recreated empty.
        if (this.attribute == null) {
            this.attribute = new HashMap<String, String>();
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The count comes first so the reader knows how many uid and object pairs follow.
        out.writeInt(elements.size());
        for (final NProtocolElement element : elements) {
            out.writeInt(element.uid().toInt());
            out.writeObject(element);
        }

        out.writeObject(connId);
        out.writeObject(ids);
        out.writeBoolean(ispushed);
        out.writeBoolean(isTempElement);
        out.writeLong(timeStamp);
    }

    @Override
    public Iterator<NProtocolElement> iterator() {
        return this.elements.iterator();
    }

    /**
     * System.nanoTime is a relative clock, so these values can only be compared with others from
     * the same JVM.
     */
    private long                   timeStamp        = System.nanoTime();

    private String                 connId;

    private String[][]             ids;

    /**
     * Packets count as pushed unless setPushed(false) is called.
     */
    private boolean                ispushed         = true;

    private boolean                isTempElement    = false;

    /**
     * Transient because writeObject writes the elements itself.
     */
    private transient List<NProtocolElement> elements         = new Vector<NProtocolElement>();

    protected Map<String, String>  attribute        = new HashMap<String, String>();

    private static final long      serialVersionUID = -3491248796286893704L;
}
