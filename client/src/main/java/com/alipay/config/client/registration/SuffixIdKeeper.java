/*
 * Issues per-name sequence numbers starting at 1, with a separate counter for each name.
 */
package com.alipay.config.client.registration;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 注册信息Id
 * 使用AtomicInteger来管理支持多线程注册
 * 
 * <pre>
 * 一个进程内同名subscriber/publisher的suffixId是连续的。
 * </pre>
 * 
 *
 */
public class SuffixIdKeeper {

    public static synchronized int getNewSuffixId(final String clientName) {

        AtomicInteger newId = new AtomicInteger(0);

        // putIfAbsent returns the existing counter, or null when newId was installed; for example
        // "a" gives 1 then 2, while "b" starts at 1.
        AtomicInteger currentId = clientSuffixIdMap.putIfAbsent(clientName, newId);

        if (currentId == null) {
            currentId = newId;
        }

        return currentId.incrementAndGet();
    }

    public static synchronized int getSuffixId(final String clientName) {
        // Reads the last issued number without advancing it; a number must already have been
        // issued for this name.
        return clientSuffixIdMap.get(clientName).get();
    }

    private static final ConcurrentHashMap<String, AtomicInteger> clientSuffixIdMap = new ConcurrentHashMap<String, AtomicInteger>();
}
