package com.alipay.config.common.util;

import com.alipay.config.common.protocol.NSwizzle;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * swizzle util.
 */
public class SwizzleUtil {

    private static final Field swizzle_bytes;


    static {
        try {
            swizzle_bytes = NSwizzle.class.getDeclaredField("bytes");
            swizzle_bytes.setAccessible(true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * get bytes.
     *
     * @param swizzle swizzle.
     * @return {@link byte[]}
     */
    public static byte[] getBytes(NSwizzle swizzle) {
        try {
            return (byte[]) swizzle_bytes.get(swizzle);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * compare two list.
     *
     * @param datumA a.
     * @param datumB b.
     * @return boolean.
     */
    public static boolean equals(List<NSwizzle> datumA, List<NSwizzle> datumB) {
        if (datumA == datumB) {
            return true;
        }
        if ((null == datumA) || (null == datumB)) {
            return false;
        }
        if (datumA.size() != datumB.size()) {
            return false;
        }
        for (int i = 0; i < datumA.size(); i++) {
            if (!equals(datumA.get(i), datumB.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * compare two swizzles by their bytes.
     *
     * @param a a.
     * @param b b.
     * @return boolean.
     */
    public static boolean equals(NSwizzle a, NSwizzle b) {
        if (a == b) {
            return true;
        }
        if ((null == a) || (null == b)) {
            return false;
        }
        return Arrays.equals(getBytes(a), getBytes(b));
    }
}
