/*
 * Protocol element carrying the values published under one dataId and revision, each kept wrapped
 * in an NSwizzle. addDatum and addData wrap plain values, getShelteredData copies the wrapper
 * list, and getActualData decodes that copy with the zip or non-zip helper chosen by isZip. Both
 * static helpers rewrite the given list in place and drop entries that fail to decode.
 */
package com.alipay.config.common.protocol;

import com.alipay.config.common.NRevision;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NUserDataElement implements NProtocolElement {
	public String dataId;
	public NRevision revision;
	public String[] clientIds;
	public String publisherAppName;
	public byte[][] publisherEncryptTokens;
	public byte[][] subscriberEncryptTokens;
	/**
	 * Every element is an NSwizzle, since addDatum wraps anything else.
	 */
	private List<NSwizzle> data = new LinkedList<NSwizzle>();
	/**
	 * Acknowledgement is requested unless setNeedAck(false) is called.
	 */
	public boolean needAck = true;
	private String connId;
	private String groupId;
	/**
	 * Chooses between extractShelteredDataZip and extractShelteredDataNoZip in getActualData.
	 */
	private boolean isZip = false; // default is not zip
	private static final long serialVersionUID = 1L;

	public NUserDataElement(String dataId, NRevision rev) {
		if (dataId == null)
			throw new IllegalArgumentException("dataId can't be null");

		this.dataId = dataId;
		// A null revision is replaced by NRevision.UNINITIALIZED_REVISION, so revision is never
		// null.
		this.revision = (rev == null ? NRevision.UNINITIALIZED_REVISION : rev);
	}

	public NRevision getRevision() {
		return this.revision;
	}

	public boolean addDatum(Object datum) {
		// Existing NSwizzle instances are added as is rather than wrapped twice.
		return datum instanceof NSwizzle ? this.data.add((NSwizzle) datum)
				: this.data.add(new NSwizzle(datum));
	}

	public void addData(List<?> data) {
		for (Object datum : data)
			addDatum(datum);
	}

	public String getDataId() {
		return this.dataId;
	}

	public int size() {
		return this.data.size();
	}

	public List<Object> getShelteredData() {
		// A new list shields data from the in-place rewriting done by the extract helpers, though
		// the NSwizzle elements themselves are shared and store what they decode.
		return new ArrayList<Object>(this.data);
	}

	/**
	 * 获得数据
	 * 
	 * @return List<Object>
	 */
	public List<Object> getActualData() {
		List<Object> data = getShelteredData();
		if (isZip) {
			// Static calls bind at compile time, so this always runs NUserDataElement's helpers
			// even in a subclass that declares its own.
			extractShelteredDataZip(this, data);
		} else {
			extractShelteredDataNoZip(this, data);
		}
		return data;
	}

	/**
	 * 数据解压
	 * 
	 * @param data
	 *            List<Object>
	 */
	public static void extractShelteredDataZip(List<Object> data) {
		extractShelteredDataZip(null, data);
	}

	/**
	 * 数据解压
	 * 
	 * @param ue
	 *            NUserDataElement
	 * @param data
	 *            List<Object>
	 */
	protected static void extractShelteredDataZip(NUserDataElement ue,
			List<Object> data) {
		// Builds a fresh result, so non-NSwizzle entries are discarded; [swizzle decoding to a
		// 2-item list, "x"] becomes those 2 items.
		List<Object> resultObject = new ArrayList<Object>();
		for (int i = 0; i < data.size(); i++) {
			Object datum = data.get(i);
			if (datum instanceof NSwizzle){
				try {
					datum = ((NSwizzle) datum).extractZip();
				} catch (Exception e) {
					// Any decoding failure is swallowed and that entry contributes nothing.
					datum = null;
				}
			    if(datum!=null){
			        // Each decoded list is flattened into the result rather than added as one
			        // element.
			        resultObject.addAll((List)datum);
			    }   
			}
			    
		}
		// clear plus addAll replaces the contents of the caller's list object.
		data.clear();
		data.addAll(resultObject);
	}

	/**
	 * 数据解包
	 * 
	 * @param data
	 *            List<Object>
	 */
	public static void extractShelteredDataNoZip(List<Object> data) {
		extractShelteredDataNoZip(null, data);
	}

	/**
	 * 数据解包
	 * 
	 * @param ue
	 *            NUserDataElement
	 * @param data
	 *            List<Object>
	 */
	protected static void extractShelteredDataNoZip(NUserDataElement ue,
			List<Object> data) {
		for (int i = 0; i < data.size(); i++) {
			Object datum = data.get(i);
			// Non-NSwizzle entries are left in place unchanged.
			if (datum instanceof NSwizzle) {
				try {
					datum = ((NSwizzle) datum).extractNoZip();
				} catch (Exception e) {
					datum = null;
				}
				if (datum != null)
					data.set(i, datum);
				else {
					data.remove(i);
					// Stepping back keeps the shifted element from being skipped: removing index 1
					// of 3 moves the old index 2 to 1, which the next pass then visits.
					i--;
				}
			}
		}
	}

	@Override
	public NProtocolElementUid uid() {
		return NProtocolElementUid.ELEMENT_USER_DATA;
	}

	public boolean needAck() {
		return needAck;
	}

	public void setNeedAck(boolean needAck) {
		this.needAck = needAck;
	}
	public void setConntionId(String id){
		this.connId = id;
	}
	public String getConntionId(){
		return this.connId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setZip(boolean isZip) {
		this.isZip = isZip;
	}
	public boolean isZip(){
		return this.isZip;
	}

}
