/*
 * Checks that HashUtil maps a key to an index of the current server list: -1 while no list is set,
 * the same index each time for the same key, and all three servers reached by 300 keys.
 */
package com.alipay.config.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class HashUtilTest {

    @Test
    public void mapsKeysSteadilyOntoEveryServer() {
        HashUtil<String> hash = new HashUtil<String>();
        assertEquals(-1, hash.getServerIndex("key"));

        List<String> servers = Arrays.asList("10.0.0.1", "10.0.0.2", "10.0.0.3");
        hash.setCurServer(servers);
        Set<Integer> used = new HashSet<Integer>();
        for (int i = 0; i < 300; i++) {
            int index = hash.getServerIndex("dataId-" + i);
            assertTrue(index >= 0 && index < servers.size());
            assertEquals(index, hash.getServerIndex("dataId-" + i));
            used.add(index);
        }
        assertEquals(3, used.size());

        int before = hash.getServerIndex("dataId-7");
        // A null list does not change where dataId-7 maps.
        hash.setCurServer(null);
        assertEquals(before, hash.getServerIndex("dataId-7"));
    }
}
