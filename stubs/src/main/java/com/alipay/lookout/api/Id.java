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
     * Leaves this id as it is.
     *
     * @return a new id with this id's name and tags and the given tag
     */
    public Id withTag(String key, String value) {
        Id tagged = new Id(name);
        tagged.tags.putAll(tags);
        tagged.tags.put(key, value);
        return tagged;
    }

    @Override
    public String toString() {
        return name + tags;
    }
}
