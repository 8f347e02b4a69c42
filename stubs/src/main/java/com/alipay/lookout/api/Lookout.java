package com.alipay.lookout.api;

/**
 * Stand-in for the metrics library's entry point: one in-memory registry for the process.
 */
public final class Lookout {

    private static final Registry REGISTRY = new Registry();

    public static Registry registry() {
        return REGISTRY;
    }
}
