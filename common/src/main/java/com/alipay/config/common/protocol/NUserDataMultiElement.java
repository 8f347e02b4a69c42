/*
 * NUserDataElement variant whose zipped payload is a single NUserDataMulti. getActualData is
 * declared again here so its call binds to this class's static extractShelteredDataZip, since
 * static methods are hidden rather than overridden; the non-zip branch uses the inherited helper.
 */
package com.alipay.config.common.protocol;

import com.alipay.config.common.NRevision;

import java.util.ArrayList;
import java.util.List;

public class NUserDataMultiElement extends NUserDataElement {
	private static final long serialVersionUID = 1724562964330411056L;

    public NUserDataMultiElement(String dataId, NRevision rev){
    	super(dataId,rev);
    }
    
    public List<Object> getActualData()
    {
    	List<Object> data = getShelteredData();
		if (isZip()) {
			extractShelteredDataZip(this, data);
		} else {
			extractShelteredDataNoZip(this, data);
		}
        return data;
    }
    
    protected static void extractShelteredDataZip(NUserDataElement ue, List<Object> data)
    {
    	// ue must be non-null; when it is not zipped, data is left holding the NSwizzle wrappers.
    	if(ue.isZip()){
	        List<Object> list = new ArrayList<Object>();
	        try {
				if (data != null && data.size() > 0) {
					// Only the first element is decoded, and the clear below drops every other
					// entry.
					NSwizzle swize = (NSwizzle) data.get(0);
					list.add(swize.extractMultiZip());
				}
				data.clear();
	            data.addAll(list);
	        } catch (Exception e) {
	            // Unlike the parent's helper, failures here propagate as a RuntimeException.
	            throw new RuntimeException(e);
	        }
    	}
    }

    @Override
    public NProtocolElementUid uid(){
        return NProtocolElementUid.ELEMENT_USERDATA_MULTI;
    }
}
