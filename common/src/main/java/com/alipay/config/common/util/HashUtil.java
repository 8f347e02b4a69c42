/*
 * Maps keys to server indexes with a consistent-hash ring. setCurServer hashes each node name into
 * sorted points, and getServerIndex hashes a key with MD5 and picks the nearest point at or above
 * it. Both methods are synchronized, so a lookup never runs during a rebuild.
 */
package com.alipay.config.common.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;

/**
 * 一致性hash工具，根据key选择服务器下标
 */
public class HashUtil<T extends String> {
    private static final Logger logger = Logger.getLogger(HashUtil.class);
    /**
     * Holds the node count from the last setCurServer call; while it is 0, getServerIndex returns
     * -1.
     */
    private int curMaxServers;
    /**
     * Ring points sorted by hash; each point's index is its node's position in the collection's
     * iteration order.
     */
    private IntPair[] range;
    private static final int NUMBER_HASH = 50;

    /**
     * Also compares against an Integer, so Arrays.binarySearch can match points directly against a
     * raw key hash.
     */
    static class IntPair implements Comparable<Object> {
        public int hash;
        public int index;

        public int compareTo(Object o) {
            int anotherHash = 0;
            if (o instanceof IntPair) {
                anotherHash = ((IntPair) o).hash;
            } else if (o instanceof Integer) {
                anotherHash = ((Integer) o).intValue();
            }
            if (this.hash < anotherHash) return -1;
            else if (hash > anotherHash) return 1;
            else return 0;
        }

        public String toString() {
            return "hash:" + Integer.toString(this.hash) + ",index=" + Integer.toString(this.index);
        }
    }

    /**
     * 初始化为空的服务列表
     */
    public HashUtil() {
        curMaxServers = 0;
        range = null;
    }

    /**
     * 赋值list
     *
     * @param nodes
     */
    public synchronized void setCurServer(Collection<T> nodes) {
        //参数检查
        if (nodes == null) {
            logger.warn("一致性hash的nodes为空!");
            // A null collection leaves the previous ring and count unchanged.
            return;
        }

        int i = 0;
        int serverNum = nodes.size();
        int curPos = 0;

        range = new IntPair[serverNum * NUMBER_HASH];
        //初始化
        for (i = 0; i < serverNum * NUMBER_HASH; i++) {
            range[i] = new IntPair();
        }

        // Holds the collection's lock while iterating, so code that also synchronizes on it cannot
        // change it mid-pass.
        synchronized (nodes) {
            int nIndex = 0;
            Iterator<T> iter = nodes.iterator();
            while (iter.hasNext()) {
                String node = iter.next();
                int maxi = 12;
                // Gives each node 12 × 4 = 48 points by hashing the string j + node + i.
                for (i = 0; i < maxi; i++) {
                    for (int j = 0; j < 4; j++) {

                        int hashcode = DigestUtils.shaHex(Integer.toString(j)
                                + node.toString() + Integer.toString(i))
                                .hashCode();
                        range[curPos].hash = Math.abs(hashcode);
                        range[curPos].index = nIndex;
                        ++curPos;
                    }
                }
                ++nIndex;
            }
        }
        // The binary search in getServerIndex needs this order.
        Arrays.sort(range);

        curMaxServers = nodes.size();

    }

    /**
     * <p>Title: getServerIndex</p>
     * <p>Description: 获取hash路由的下标</p>
     *
     * @param key
     * @return
     */
    public synchronized int getServerIndex(Object key) {
        int tmpIndex = -1;
        //如果当前无服务器列表
        if (0 == curMaxServers) {
            return tmpIndex;
        }
        //一致性hash，根据key的hash选择服务器
        int hashcode = Math.abs(DigestUtils.md5Hex(key.toString()).hashCode());
        int nIndex = Arrays.binarySearch(range, hashcode);
        if (nIndex < 0) {
            // A miss returns -(insertion point) - 1, so -3 becomes 2, the first point hashed above
            // the key.
            nIndex = Math.abs(nIndex) - 1;
        }

        // A key above every point is clamped to the last point, not wrapped to the first.
        if (nIndex >= range.length) {
            nIndex = range.length - 1;
        }
        tmpIndex = range[nIndex].index;

        return tmpIndex;
    }
}
