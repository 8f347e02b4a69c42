package com.alipay.lookout.api;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the metrics library's metric id: a name and tags.
 */
public class Id {

    private final String              name;
    private final Map<String, String> tags = new TreeMap<String, String>();

    Id(String name) {
        this.name = name;
    }

    /**
     * Adds the tag to this id.
     *
     * @return this id
     */
    public Id withTag(String key, String value) {
        tags.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + tags;
    }
}
