package com.antcloud.antvip.client;

/**
 * Stand-in for the address service client's server entry.
 */
public class RealServer {

    private final String  ip;
    private final Integer healthCheckPort;
    private final String  dataCenter;

    RealServer(String ip, Integer healthCheckPort, String dataCenter) {
        this.ip = ip;
        this.healthCheckPort = healthCheckPort;
        this.dataCenter = dataCenter;
    }

    public String getIp() {
        return ip;
    }

    public Integer getHealthCheckPort() {
        return healthCheckPort;
    }

    public String getDataCenter() {
        return dataCenter;
    }

    @Override
    public String toString() {
        return ip + ":" + healthCheckPort + ":" + dataCenter;
    }
}
