/*
 * Declares two scope constants, zone and idc, with no fields or methods.
 */
package com.alipay.config.common;

public enum ScopeEnum {
    zone, idc
}
