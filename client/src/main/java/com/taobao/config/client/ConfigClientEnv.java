/*
 * Exposes the com.alipay ConfigClientEnv under this package name, adding no members of its own.
 */
package com.taobao.config.client;

public class ConfigClientEnv extends com.alipay.config.client.ConfigClientEnv {

}
