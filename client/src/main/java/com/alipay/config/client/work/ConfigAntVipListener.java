/*
 * Receives server list updates from AntVip and narrows them to the configured data center. Each
 * remaining server with both an IP and a health-check port becomes an "ip:port" string, and a
 * non-empty result is pushed to the ServerListManager. Null or empty updates are logged and
 * dropped, so the manager keeps its previous list.
 */
package com.alipay.config.client.work;

import com.alipay.config.client.log.ConfigClientLog;
import com.antcloud.antvip.client.AntVipListener;
import com.antcloud.antvip.client.RealServer;

import java.util.ArrayList;
import java.util.List;

/**
 * AntVipListener implementation.
 *
 */
public class ConfigAntVipListener implements AntVipListener {
    private ServerListManager serverListManager;
    private String            dataCenter;

    public ConfigAntVipListener(ServerListManager _serverListManager, String dataCenter) {
        this.serverListManager = _serverListManager;
        this.dataCenter = dataCenter;
    }

    /**
     * 负责处理地址服务新数据到来
     */
    @Override
    public void onChanged(List<RealServer> serverList) {
        // The filter may hand back the full, unfiltered list.
        List<RealServer> realServerList = filterServersByDataCenter(serverList, dataCenter);
        ConfigClientLog
            .info(new StringBuilder(
                "[Internal] Server list changed from AntVip entries, dataCenter {")
                .append(dataCenter).append("} productName {").append("DSR_CLOUD")
                .append("}  entries, received servers: {").append(serverList)
                .append("}, actual use servers: {").append(realServerList).append("}").toString());
        // The list is null only when the update itself was null, because filtering passes a null
        // input straight through.
        if (realServerList == null || realServerList.size() <= 0) {
            return;
        }
        List<Object> urlList = new ArrayList<Object>();
        for (RealServer realServer : realServerList) {
            if (realServer.getIp() != null && realServer.getHealthCheckPort() != null) {
                // The health-check port, not another service port, supplies the port part of each
                // address.
                String url = realServer.getIp() + ":" + realServer.getHealthCheckPort();
                urlList.add(url);
            }
        }
        // Nothing is pushed when no server had both fields, for example when every IP is null.
        if (urlList.size() > 0) {
            this.serverListManager.pushServerList(urlList);
        }
    }

    /**
     * 根据数据中心进行过滤
     */
    public List<RealServer> filterServersByDataCenter(List<RealServer> realServers,
                                                      String dataCenter) {
        // With a blank data center or a null list there is nothing to filter on, so the input
        // comes back as it was.
        if (null == dataCenter || dataCenter.length() == 0 || null == realServers) {
            return realServers;
        }
        List<RealServer> filterRealServers = new ArrayList<RealServer>();
        for (RealServer realServer : realServers) {
            // Matching ignores case, so "dc1" matches "DC1".
            if (dataCenter.equalsIgnoreCase(realServer.getDataCenter())) {
                filterRealServers.add(realServer);
            }
        }
        // With no matches, all servers come back rather than an empty list. For example,
        // dataCenter "B" with every server in "A" returns all of them.
        if (filterRealServers.isEmpty()) {
            return realServers;
        }
        return filterRealServers;
    }
}
