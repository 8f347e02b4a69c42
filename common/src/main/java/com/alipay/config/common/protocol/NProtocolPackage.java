/*
 * General packet that normally starts with a version element. Its overrides change no behavior;
 * they only widen the protected element mutators of NProtocolPacket to public.
 */
package com.alipay.config.common.protocol;

/**
 * A protocol element which may packs a list of Protocol Elements.
 */
public class NProtocolPackage extends NProtocolPacket {

    public NProtocolPackage() {
        // Uses NVersionElement.CURRENT as the version.
        this(NVersionElement.CURRENT);
    }

    public NProtocolPackage(NVersionElement version) {
        // With a null version the package has no version element, and version() then returns null.
        if (version != null) {
            addElement(version);
        }
    }

    /**
     * Returns the first element whose uid matches CURRENT's uid, cast to NVersionElement, or null
     * if there is none.
     */
    public NVersionElement version() {
        return (NVersionElement) getElement(NVersionElement.CURRENT.uid());
    }

    @Override
    public void addElement(NProtocolElement element) {
        super.addElement(element);
    }

    @Override
    public boolean setElement(NProtocolElement element) {
        return super.setElement(element);
    }

    @Override
    public boolean removeElement(NProtocolElement element) {
        return super.removeElement(element);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public NProtocolElementUid uid() {
        return NProtocolElementUid.PACKAGE;
    }

    private static final long serialVersionUID = 1L;
}
