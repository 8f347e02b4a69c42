/*
 * Checks that NPureDataInfo and NPureGroupInfo take items wrapped as serialized NSwizzle bytes and
 * give back the plain objects, both per datum and as one flat list.
 */
package com.alipay.config.common.dataobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.config.common.protocol.NSwizzle;
import com.alipay.config.common.util.SerializeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class NPureDataInfoTest {

    /**
     * Wraps each string in an NSwizzle holding its Java-serialized bytes, the form the getters
     * under test must unwrap.
     */
    private static List<Object> swizzled(String... items) {
        List<Object> list = new ArrayList<Object>();
        for (String item : items) {
            list.add(new NSwizzle(SerializeUtils.javaSerialize(item)));
        }
        return list;
    }

    @Test
    public void dataInfoHandsOutExtractedItems() {
        NPureDataInfo info = new NPureDataInfo("dataId", "group");
        assertTrue(info.getDatum2data().isEmpty());
        assertTrue(info.getDatas().isEmpty());

        // Items are kept per datum id and getDatas joins them; the order across datums is not
        // checked, hence containsAll.
        info.addData("datum1", swizzled("a", "b"));
        info.addData("datum2", swizzled("c"));
        List<Object> all = info.getDatas();
        assertEquals(3, all.size());
        assertTrue(all.containsAll(Arrays.asList("a", "b", "c")));
        // getDataSize counts datums, not items: two datums holding three items give 2.
        assertEquals(2, info.getDataSize());
        assertEquals(Arrays.<Object> asList("c"), info.getDatum2data().get("datum2"));
    }

    @Test
    public void groupInfoHandsOutExtractedItems() {
        // With no map given, getData stays null rather than becoming an empty map.
        assertNull(new NPureGroupInfo("dataId", "group", null).getData());

        Map<String, List<Object>> data = new HashMap<String, List<Object>>();
        data.put("datum", swizzled("x"));
        NPureGroupInfo info = new NPureGroupInfo("dataId", "group", data);
        assertEquals(Arrays.<Object> asList("x"), info.getDataList());
        assertEquals(Arrays.asList("datum"), info.getDatumIds());
        assertEquals(Arrays.<Object> asList("x"), info.getData().get("datum"));
    }
}
