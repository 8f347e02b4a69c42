package com.alipay.config.common.util;

import com.alipay.config.common.logspace.ConfigClientLoggerFactory;
import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.slf4j.Logger;

/**
 * Object serializer.
 * 
 */
public class SerializeUtils {
	private static Logger LOG = ConfigClientLoggerFactory.getLogger(SerializeUtils.class);
	/**
	 * Serialize object. Hessian serialize.
	 * 
	 * @param object
	 *            object
	 * @return byte[]
	 */
	public static byte[] hessianSerialize(Object object) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		HessianOutput ho = new HessianOutput(os);
		try {
			ho.writeObject(object);
		} catch (IOException e) {
			LOG.error("Serialize [{}] error. {}", e);
		}
		return os.toByteArray();
	}

	/**
	 * deserialize.
	 *
	 * @param content content
	 * @return {@link Object}
	 */
	public static Object hessianDeserialize(byte[] content) {
		if (content == null)
			throw new NullPointerException();
		ByteArrayInputStream is = new ByteArrayInputStream(content);
		HessianInput hi = new HessianInput(is);
		try {
			return hi.readObject();
		} catch (IOException e) {
			LOG.error("Deserialize [{}] error. {}", e);
		}
		return null;
	}

	/**
	 * Deserialize byte arrays from a {@link InputStream}. Hessian deserialize.
	 * 
	 * @param input input stream.
	 * @return {@link Object}
	 */
	public static Object hessianDeserialize(InputStream input) {
		if (input == null) {
			throw new NullPointerException();
		}
		HessianInput hi = new HessianInput(input);
		try {
			return hi.readObject();
		} catch (IOException e) {
			LOG.error("Deserialize error. {}", e);
		}
		return null;
	}

	/**
	 * java serialize.
	 *
	 * @param object object
	 * @return {@link byte[]}
	 */
	public static byte[] javaSerialize(Object object) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(byteStream);
			oos.writeObject(object);
		} catch (IOException e) {
			LOG.error("Serialize [{}] error. {}", e);
		}
		return byteStream.toByteArray();
	}

	/**
	 * java deserialize.
	 *
	 * @param content content
	 * @return {@link Object}
	 */
	public static Object javaDeserialize(byte[] content) {
		if (content == null)
			throw new NullPointerException();
		ByteArrayInputStream is = new ByteArrayInputStream(content);
		try {
			ObjectInputStream ois = new ObjectInputStream(is);
			return ois.readObject();
		} catch (Exception e) {
			LOG.error("Deserialize [{}] error. {}", e);
		}
		return null;
	}

	/**
	 * Deserialize byte arrays from a {@link InputStream}. Java deserialize.
	 * 
	 * @param input input stream.
	 * @return {@link Object}
	 */
	public static Object javaDeserialize(InputStream input) {
		if (input == null) {
			throw new NullPointerException();
		}
		try {
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			int ch;
			while ((ch = input.read()) != -1) {
				bytestream.write(ch);
			}
			byte[] data = bytestream.toByteArray();
			ByteArrayInputStream is = new ByteArrayInputStream(data);
			ObjectInputStream ois = new ObjectInputStream(is);
			return ois.readObject();

		} catch (Exception e) {
			LOG.error("Deserialize [{}] error. {}", e);
		}
		return null;
	}
}
