/*
 * Package tagged PACKAGEMULTI that, unlike its parents, also carries the attribute map over the
 * wire. Its own writeObject first writes the packet format through write and then the map, and
 * readObject reads them back in the same order. The trace context is neither written nor read
 * here, so a deserialized copy has it null.
 */
package com.alipay.config.common.protocol;

import com.alipay.config.common.trace.TraceContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public final class NProtocolPackageMulti extends NProtocolPackage {

    public NProtocolPackageMulti() {
        this(NVersionElement.CURRENT);
    }

    /**
     * Appends the given version and then every element of _pack in order, and copies its temp
     * flag; the connection id, client ids and attributes of _pack are not copied.
     */
    public NProtocolPackageMulti(NProtocolPackage _pack, NVersionElement version) {
        if (version != null) {
            addElement(version);
        }
        for (NProtocolElement ele : _pack) {
            addElement(ele);
        }
        setTempElement(_pack.isTempElement());
    }

    private void readObject(ObjectInputStream s) throws IOException,
                                                ClassNotFoundException {
        read(s);
        // The unchecked cast relies on the writer having put a String-to-String map here.
        this.attribute = (Map<String, String>) s.readObject();
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        // Must stay in step with readObject: packet data first, then the attribute map.
        write(s);
        s.writeObject(this.attribute);
    }

    public NProtocolPackageMulti(NVersionElement version) {
        super(version);
    }

    @Override
    public NProtocolElementUid uid() {
        return NProtocolElementUid.PACKAGEMULTI;
    }

    private static final long serialVersionUID = -7676658119572392587L;

    private TraceContext      traceContext     = null;

    public TraceContext getTraceContext() {
        return traceContext;
    }

    public void setTraceContext(TraceContext traceContext) {
        this.traceContext = traceContext;
    }
}
