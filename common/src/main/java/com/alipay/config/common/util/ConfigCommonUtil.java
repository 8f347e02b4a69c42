/*
 * Both overloads return true only for a non-null map or collection holding at least one entry;
 * null and empty both give false.
 */
package com.alipay.config.common.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks.
 */
public class ConfigCommonUtil {

    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
