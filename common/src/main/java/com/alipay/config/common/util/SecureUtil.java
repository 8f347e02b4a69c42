/*
 * Converts byte arrays to lowercase hex text and back using commons-codec, and passes a null input
 * through as null.
 */
package com.alipay.config.common.util;

import com.alipay.config.common.logspace.ConfigClientLoggerFactory;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;

/**
 * secure utils.
 * 
 */
public class SecureUtil {
	private static Logger LOG  = ConfigClientLoggerFactory.getLogger(SecureUtil.class);

	public static String hexEncode(byte[] data) {
		if (data == null) {
			return null;
		} else {
			return String.valueOf(Hex.encodeHex(data));
		}
	}

	public static byte[] hexDecode(String hexString) {
		if (hexString == null) {
			return null;
		} else {
			try {
				// Odd-length strings or non-hex characters make decodeHex throw. The error is
				// logged and null is returned, so a caller cannot tell bad input from null input.
				return Hex.decodeHex(hexString.toCharArray());
			} catch (Exception e) {
				LOG.error("Hex decode error for string: " + hexString, e);
				return null;
			}
		}
	}
}
