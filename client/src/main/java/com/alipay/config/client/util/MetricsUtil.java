/*
 * Records one client processing event in the Lookout registry under the metric "confreg.process",
 * tagged with the data id and the format.
 */
package com.alipay.config.client.util;

import com.alipay.lookout.api.Id;
import com.alipay.lookout.api.Lookout;
import com.alipay.lookout.api.composite.MixinMetric;

import java.util.concurrent.TimeUnit;

public class MetricsUtil {

	private static final String  PROCESS = "confreg.process";
	
	private static final String  METRIC_DATA_ID_NAME = "data_id";
	private static final String  METRIC_FORMAT_NAME = "format";
	private static final String  METRIC_COUNT_NAME = "count";
	private static final String  METRIC_TIME_NAME = "time";
	private static final String  METRIC_SUCCESS_NAME = "success";
	
	public static final String FORMAT_MULTI = "multi";
	public static final String FORMAT_SINGLE = "single";
	
	/**
	 * 客户端处理指标
	 * @param dataId
	 * @param format : multi/single
	 * @param success : true/false
	 */
	public static void collectProcess(String dataId, String format, boolean success, long elapsedTime){
		// A null dataId becomes the empty string so that the tag always has a value.
		if(dataId == null){
			dataId = "";
		}
		Id id = Lookout.registry().createId(PROCESS);
		id = id.withTag(METRIC_DATA_ID_NAME, dataId).withTag(METRIC_FORMAT_NAME, format);
		MixinMetric mixin = Lookout.registry().mixinMetric(id);
		// count rises on every call and success only when success is true, so 10 calls with 7
		// successes leave count at 10 and success at 7.
		mixin.counter(METRIC_COUNT_NAME).inc();
		// elapsedTime is read as milliseconds.
		mixin.timer(METRIC_TIME_NAME).record(elapsedTime, TimeUnit.MILLISECONDS);
		if(success){
			mixin.counter(METRIC_SUCCESS_NAME).inc();
		}
	}	
}
