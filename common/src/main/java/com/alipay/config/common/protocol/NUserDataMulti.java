/*
 * Serializable holder for data split by zone: zoneData maps a zone id to a list of objects,
 * attribute is a free-form map, and restrict is a flag. Both maps start empty; setZoneData can
 * replace zoneData, and getDataByZoneId returns null when that map is null or lacks the zone.
 */
package com.alipay.config.common.protocol;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//存储多分区的数据封装类
public class NUserDataMulti implements Serializable {
	private static final long serialVersionUID = -8030955641790396818L;

	/**
	 * Raw Map; the values are cast to List on lookup in getDataByZoneId.
	 */
	private Map zoneData;
	private Map attribute;
	private boolean restrict = false;

	public NUserDataMulti() {
		zoneData = new HashMap();
		attribute = new HashMap();
	}

	public void setZoneData(Map<String, List<Object>> zoneData) {
		this.zoneData = zoneData;
	}

	public List getDataByZoneId(String zoneId) {

		if (this.zoneData != null) {
			return (List) this.zoneData.get(zoneId);
		}

		return null;

	}

	public Map getZoneData() {
		return this.zoneData;
	}

	public Map getAttribute() {
		return attribute;
	}

	public void setRestrict(boolean restrict) {
		this.restrict = restrict;
	}

	public boolean isRestrict() {
		return restrict;
	}

}
