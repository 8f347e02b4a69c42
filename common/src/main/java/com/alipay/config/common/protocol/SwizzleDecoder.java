/*
 * Hessian deserializer rebuilding an NSwizzle from the two-entry map SwizzleEncoder writes. It
 * reads the serialization id and bytes, sets them reflectively on a new instance, decodes the
 * payload at once with extractNoZip and registers the instance as a Hessian reference.
 */
package com.alipay.config.common.protocol;

import com.caucho.hessian.io.AbstractDeserializer;
import com.caucho.hessian.io.AbstractHessianInput;

import java.io.IOException;

class SwizzleDecoder extends AbstractDeserializer {
	public Class getType() {
		return NSwizzle.class;
	}

	public Object readMap(AbstractHessianInput hin) throws IOException {
		int serialization = 0;
		byte[] bytes = null;

		// Expects exactly the two entries the encoder writes, in either order.
		for (int i = 0; i < 2; i++) {
			String key = hin.readString();

			if ("serialization".equals(key))
				serialization = hin.readInt();
			else if ("bytes".equals(key))
				bytes = hin.readBytes();
		}

		hin.readMapEnd();

		// The fields are set reflectively afterwards, because the byte-array constructor would fix
		// serialization to SERIALIZED_BY_JAVA instead of using the value read.
		NSwizzle swizzle = new NSwizzle(null);
		try {
			NSwizzleCodec.f_bytes.set(swizzle, bytes);
			NSwizzleCodec.f_serialization.set(swizzle, Integer.valueOf(serialization));
		} catch (Exception e) {
			throw new IOException(e);
		}

		try {
			// The returned swizzle holds both the bytes and the decoded object; any failure
			// becomes an IOException.
			swizzle.extractNoZip();
		} catch (Exception e) {
			throw new IOException(e);
		}
		hin.addRef(swizzle);
		return swizzle;
	}
}
