/*
 * Holds a payload either as a live Java object or as Java-serialized bytes, converting between the
 * two forms only on demand. Built from an object, it stays unserialized until object2bytes or its
 * own writeObject encodes it; built from bytes, it stays encoded until an extract method decodes
 * it. isInBytes, which is true when bytes is non-null, picks the branch in every method.
 * extractNoZip decodes one object, extractZip decompresses a list of byte arrays through ZipUtil
 * and decodes each, and extractMultiZip unzips straight to an NUserDataMulti. Java serialization
 * of this class writes a type byte, a length and the raw bytes, and reading restores only the
 * bytes.
 */
package com.alipay.config.common.protocol;

import com.alipay.config.common.util.ZipUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class NSwizzle implements Serializable
{
	/**
	 * Null means the payload is only in object form; isInBytes depends on this.
	 */
	private byte[] bytes = null;
	/**
	 * Only SERIALIZED_BY_JAVA (1) can be decoded; any other value makes extractNoZip and
	 * extractZip throw IOException.
	 */
	private int serialization;
	/**
	 * Set by the object constructor or by an extract call; after extractZip it holds a List of the
	 * decoded elements.
	 */
	private Object object;
	
	// Serialization type id
    static final int SERIALIZED_BY_JAVA = 1;
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor from an Object target.
     */
	public NSwizzle(Object object)
    {
    	// bytes stays null, so object2bytes and writeObject will serialize this object when asked.
    	this.object = object;
    }
    
    /**
     * <p>Constructor from a java-serialized byte array. The
     * conversion into the actual instance is deferred to a later
     * invocation of extractNoZip() or extractZip().
     */
    public NSwizzle(byte[] bytes)
    {
        this.bytes = bytes;
        this.serialization = SERIALIZED_BY_JAVA;
    }

    /**
     * Result of ZipUtil.unzip is cast to NUserDataMulti, so a payload of another type fails with
     * ClassCastException; returns null when not in bytes and never stores into object.
     */
    public Object extractMultiZip() throws IOException, ClassNotFoundException,
    		InvalidClassException, StreamCorruptedException,
    		OptionalDataException{
    	if (this.isInBytes()) {
    		return (NUserDataMulti) ZipUtil.unzip(bytes);
    	}
    	return null;
    }
    public Object extractZip() throws IOException, ClassNotFoundException,
			InvalidClassException, StreamCorruptedException, OptionalDataException {
        if (this.isInBytes())
        {
            // Each array in the decompressed list is one separately Java-serialized object.
            List<byte[]> unZipDatas = ZipUtil.uncompressList(bytes);
            List<Object> objList = new ArrayList<Object>();
            for(byte[] data: unZipDatas){
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                if (this.serialization == SERIALIZED_BY_JAVA)
                {
                    NSwizzleInputStream input = null;
                    try
                    {
                        input = new NSwizzleInputStream(bis);
                        Object unserialObj = input.readObject();
                        // Null results are dropped, so three compressed entries with one null
                        // decode to a two-element list.
                        if(unserialObj!=null){
                            objList.add(unserialObj);
                        }
                    }
                    finally
                    { if (input != null) input.close(); }
                }
                else throw new IOException("Unsupported serialization type: " + this.serialization);
            }
            // bytes is kept, so each later call decodes again and replaces object with a fresh
            // list.
            this.object = objList;
        }
        
        return this.object;
    }
    
    /**
	 * Optionally converts sheltered object wrapper into its corresponding
	 * instance and return the actual value.
	 */
	public Object extractNoZip() throws IOException, ClassNotFoundException,
			InvalidClassException, StreamCorruptedException, OptionalDataException {
        
        // When not in bytes, the object passed to the constructor is returned as is, possibly
        // null.
        if (this.isInBytes())
        {
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            if (this.serialization == SERIALIZED_BY_JAVA)
            {
                NSwizzleInputStream input = null;
                try
                {
                    input = new NSwizzleInputStream(bis);
                    this.object = input.readObject();
                }
                finally
                { if (input != null) input.close(); }
            }
            else throw new IOException("Unsupported serialization type: " + this.serialization);
        }
        
        return this.object;
    }
    
	/**
	 * Returns true if this object wraps its contents as a byte array.
	 */
	public boolean isInBytes() {
		return this.bytes != null;
	}
    
	/**
	 * Returns the actual java object target.
	 */
	public Object getObject() {
		return this.object;
	}
    
	/**
	 * Produce the byte array format of java object.
	 */
	public NSwizzle object2bytes()
	{
		// Already encoded instances are left untouched and returned for chaining.
		if (!this.isInBytes())
	    {
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    ObjectOutputStream javaos = null;
		    try
		    {
		        javaos = new ObjectOutputStream(bos);
		        javaos.writeObject(this.object);
		    }
		    catch (IOException ioe)
		    {
		        // stays unserialized rather than keep the truncated bytes
		        return this;
		    }
		    finally
		    {
		        try
		        { javaos.close(); }
		        catch (IOException ioe)
		        {
		        }
		    }
		    // bytes and serialization are set only after writeObject succeeded, keeping the two
		    // fields consistent.
		    this.bytes = bos.toByteArray();
		    this.serialization = SERIALIZED_BY_JAVA;
	    }
        return this;
	}
    
    /**
     * Restores only the serialization id and the raw bytes; object stays null until an extract
     * method decodes them.
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        // readByte sign-extends, which is harmless for the value 1 written by writeObject.
        this.serialization = in.readByte();
        int size = in.readInt();
        this.bytes = new byte[size];
        in.readFully(bytes);
    }

    /**
     * Stream layout is one type byte, an int length, then that many payload bytes, matching
     * readObject.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        if (this.isInBytes())
        {
            // writeByte keeps only the low 8 bits of serialization.
            out.writeByte(this.serialization);
            out.writeInt(bytes.length);
            out.write(bytes);
        }
        else
        {
            // Serializes object into a temporary buffer without setting this instance's bytes, so
            // it stays in object form.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream javaos = new ObjectOutputStream(bos);
            try
            { javaos.writeObject(this.object); }
            finally
            {
                try
                { javaos.close(); }
                catch (IOException ioe)
                { }
            }
            // serialization format
            out.writeByte(SERIALIZED_BY_JAVA);
            // byte array length
            out.writeInt(bos.size());
            // byte array
            out.write(bos.toByteArray());
        }
    }

	/**
	 * Returns the internal array, not a copy, and null while the payload is unserialized.
	 */
	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * Any value other than SERIALIZED_BY_JAVA makes later decoding throw IOException.
	 */
	public void setSerialization(int serialization) {
		this.serialization = serialization;
	}

	public int getSerialization() {
		return serialization;
	}
 
}
