/*
 * Hessian serializer factory that hands SwizzleEncoder and SwizzleDecoder to Hessian for NSwizzle
 * and returns null for every other class. Its static Field handles open NSwizzle's private bytes,
 * object and serialization fields, which the encoder reads and the decoder writes.
 */
package com.alipay.config.common.protocol;

import com.caucho.hessian.io.AbstractSerializerFactory;
import com.caucho.hessian.io.Deserializer;
import com.caucho.hessian.io.Serializer;

import java.lang.reflect.Field;

public class NSwizzleCodec extends AbstractSerializerFactory {
	static Field f_bytes;
	static Field f_object;
	static Field f_serialization;
	private SwizzleEncoder encoder = new SwizzleEncoder();
	private SwizzleDecoder decoder = new SwizzleDecoder();

	static {
		// Renaming any of the three NSwizzle fields makes class initialization fail with a
		// RuntimeException.
		try {
			f_bytes = NSwizzle.class.getDeclaredField("bytes");
			f_bytes.setAccessible(true);

			f_object = NSwizzle.class.getDeclaredField("object");
			f_object.setAccessible(true);

			f_serialization = NSwizzle.class.getDeclaredField("serialization");
			f_serialization.setAccessible(true);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Serializer getSerializer(Class cl) {
		// Exact class comparison, so subclasses of NSwizzle are not matched.
		if (cl == NSwizzle.class) {
			return this.encoder;
		}
		return null;
	}

	public Deserializer getDeserializer(Class cl) {
		if (cl == NSwizzle.class) {
			return this.decoder;
		}

		return null;
	}
}
