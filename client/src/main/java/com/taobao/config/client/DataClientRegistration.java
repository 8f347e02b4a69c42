package com.taobao.config.client;

/**
 * SUB/PUB端的注册信息
 * 
 * 
 */
public class DataClientRegistration extends ConfigClientRegistration {

}
