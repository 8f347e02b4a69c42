package com.taobao.config.client;

/**
 * 客户端注册信息
 * 
 */
public class ConfigClientRegistration {

}
