/*
 * One random UUID, created at class load and shared process-wide.
 */
package com.alipay.config.client.registration;

import java.util.UUID;

/**
 * 
 * @description 进程启动唯一编号
 */
public class ProcessUUIDKeeper {

	public static final String PROCESS_UUID = UUID.randomUUID().toString();

}
