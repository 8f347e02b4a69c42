package com.antcloud.antvip.client;

/**
 * Stand-in for the address service client's description of what servers are asked for.
 */
public class AntVipInstanceInfo {

    private String instanceId;
    private String product;

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
