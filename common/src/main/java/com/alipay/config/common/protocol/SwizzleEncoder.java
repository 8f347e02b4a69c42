/*
 * Hessian serializer writing an NSwizzle as a map with a "serialization" entry and a "bytes"
 * entry, which SwizzleDecoder reads back. It reads the private fields through NSwizzleCodec's
 * reflective handles, reuses existing bytes and otherwise Java-serializes the object at write
 * time.
 */
package com.alipay.config.common.protocol;

import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.AbstractSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

class SwizzleEncoder extends AbstractSerializer {
	public void writeObject(Object swizzle, AbstractHessianOutput hout)
	    throws IOException {
		// True means this instance was already written in this stream and Hessian has emitted a
		// back-reference instead.
		if (hout.addRef(swizzle)) {
			return;
		}

		byte[] bytes;
		Object object;
		try {
			object = NSwizzleCodec.f_object.get(swizzle);
			bytes = (byte[]) NSwizzleCodec.f_bytes.get(swizzle);
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}

		// The bytes produced here are only written out; the NSwizzle itself is not changed.
		if(null == bytes){
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream javaos = new ObjectOutputStream(bos);
            
            try{
                javaos.writeObject(object);
            }finally{
                try{
                    javaos.close();
                } catch (IOException ioe){
                }
            }
            
            bytes = bos.toByteArray();
		}

		// Start the Map
		hout.writeMapBegin(NSwizzle.class.getName());

		// Put the serialization id (java serialization)
		hout.writeString("serialization");
		// Writes the constant rather than the instance's serialization field, so the decoder
		// always sees 1.
		hout.writeInt(NSwizzle.SERIALIZED_BY_JAVA);

		// Put the java serialized byte[] of the wrapped object
		hout.writeString("bytes");
		hout.writeBytes(bytes);

		// Finish the Map
		hout.writeMapEnd();
	}
}
