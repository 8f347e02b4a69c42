/*
 * Holds process-wide client settings in static fields. Each getter prefers a value set in code and
 * falls back to a JVM system property when that value is null or blank. Setters store the value as
 * given, with no checks.
 */
package com.alipay.config.client;

import com.alipay.config.common.CommonConstant;

/**
 * 客户端环境切换辅助类
 *
 */
public class ConfigClientEnv {

    private static String confregURL = null;//配置中心地址
    private static String zoneName = null;

    /**
     * 设置配置中心地址
     *
     * @param url
     */
    public static void setConfregURL(String url) {
        confregURL = url;
    }

    /**
     * 获得配置中心地址
     *
     * @return
     */
    public static String getConfregURL() {
        // A blank or whitespace-only URL counts as unset, so the system property is returned
        // instead, and that property may itself be null.
        if (confregURL != null && confregURL.trim().length() != 0) {
            return confregURL;
        } else {
            return System.getProperty("com.alipay.confreg.url");
        }
    }

    /**
     * 设置zone
     *
     * @param zoneName
     */
    public static void setZoneName(String zoneName) {
        ConfigClientEnv.zoneName = zoneName;
    }

    /**
     * 获得zone
     *
     * @return
     */
    public static String getZoneName() {
        // Unlike the URL getter, this one also maps a blank system property to null, so callers
        // see either a non-blank zone or null.
        if (zoneName != null && zoneName.trim().length() != 0) {
            return zoneName;
        } else {
            String name = System.getProperty("com.alipay.ldc.zone");
            if (name != null && name.trim().length() != 0) {
                return name;
            } else {
                return null;
            }
        }
    }


    /**
     * 获得版本号
     *
     * @return
     */
    public static String getVersion() {
        return CommonConstant.CONFREG_VERSION_VALUE;
    }

    /**
     * 判断当前系统环境是否为蚂蚁金服云
     *
     * @return
     */
    public static Boolean isAntCloud() {
        // The comparison ignores case, so "SHARED" also matches; an unset property gives false,
        // never null.
        return "shared".equalsIgnoreCase(System.getProperty("com.alipay.env"));
    }
}
