/*
 * Holds the identifiers, stage timestamps, version and outcome of one traced operation as a
 * mutable, serializable bean. Each timestamp and the data version start at -1, so -1 shows that
 * the setter was not called, unless a caller passed -1 itself. pid and tryCount start at 0
 * instead. copy() gives a second instance whose fields can change without touching the first, for
 * example when one context is reused for a retry or a separate task.
 */
package com.alipay.config.common.trace;

import java.io.Serializable;

/**
 * trace context.
 * 
 */
public class TraceContext implements Serializable {
	/**
	 * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
	 * contexts written earlier still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1610663910296941148L;
	private String traceId;
	private String connectionId;
	private String dataId;
	/**
	 * The -1 default applies to every long field from here through dataVersion; the pid field
	 * below is a long too but keeps the Java default of 0.
	 */
	private long initTime = -1;
	private long sessionToDataTime = -1;
	private long createTaskTime = -1;
	private long dataToSessionTime = -1;
	private long sessionToClientTime = -1;
	private long finishTime = -1;
	private long dataVersion = -1;
	private String taskType;
	private long pid;
	private int tryCount;
	private String result;

	/**
	 * Sets all 14 instance fields through their setters. They are primitives or immutable Strings,
	 * so later changes to either object never show up in the other.
	 */
	public TraceContext copy() {
		TraceContext copy = new TraceContext();
		copy.setTraceId(traceId);
		copy.setConnectionId(connectionId);
		copy.setDataId(dataId);
		copy.setInitTime(initTime);
		copy.setSessionToDataTime(sessionToDataTime);
		copy.setCreateTaskTime(createTaskTime);
		copy.setDataToSessionTime(dataToSessionTime);
		copy.setSessionToClientTime(sessionToClientTime);
		copy.setFinishTime(finishTime);
		copy.setDataVersion(dataVersion);
		copy.setTaskType(taskType);
		copy.setPid(pid);
		copy.setTryCount(tryCount);
		copy.setResult(result);
		return copy;
	}

	public long getInitTime() {
		return initTime;
	}

	public void setInitTime(long initTime) {
		this.initTime = initTime;
	}

	public long getSessionToDataTime() {
		return sessionToDataTime;
	}

	public void setSessionToDataTime(long sessionToDataTime) {
		this.sessionToDataTime = sessionToDataTime;
	}

	public long getCreateTaskTime() {
		return createTaskTime;
	}

	public void setCreateTaskTime(long createTaskTime) {
		this.createTaskTime = createTaskTime;
	}

	public long getDataToSessionTime() {
		return dataToSessionTime;
	}

	public void setDataToSessionTime(long dataToSessionTime) {
		this.dataToSessionTime = dataToSessionTime;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getConnectionId() {
		return connectionId;
	}

	public void setConnectionId(String connectionId) {
		this.connectionId = connectionId;
	}

	public long getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(long dataVersion) {
		this.dataVersion = dataVersion;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public long getSessionToClientTime() {
		return sessionToClientTime;
	}

	public void setSessionToClientTime(long sessionToClientTime) {
		this.sessionToClientTime = sessionToClientTime;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public int getTryCount() {
		return tryCount;
	}

	/**
	 * No range check is made; any int, including negative values, is stored as given.
	 */
	public void setTryCount(int tryCount) {
		this.tryCount = tryCount;
	}

}
