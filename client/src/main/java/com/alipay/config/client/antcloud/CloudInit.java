/*
 * Looks up proxy server addresses for a cloud instance through the AntVip client. It sets the
 * client's data center, registers a ConfigAntVipListener bound to the given ServerListManager,
 * then fetches the current real servers and keeps those the listener's filter accepts for that
 * data center.
 */
package com.alipay.config.client.antcloud;

import com.alipay.config.client.log.ConfigClientLog;
import com.alipay.config.client.work.ConfigAntVipListener;
import com.alipay.config.client.work.ServerListManager;
import com.antcloud.antvip.client.AntVipCommonClient;
import com.antcloud.antvip.client.AntVipInstanceInfo;
import com.antcloud.antvip.client.RealServer;

import java.util.List;

/**
 * 云环境初始化工具类
 *
 */
public class CloudInit {

    //服务地址缓存
    private ServerListManager serverListManager = null;
    private ConfigAntVipListener configAntVipListener = null;

    public CloudInit(ServerListManager serverListManager) {
        this.serverListManager = serverListManager;
    }
    public List<RealServer> getProxyServersByAntVip(String instanceId,String dataCenter) {
        // The data center is set through a static call before the client instance is obtained.
        AntVipCommonClient.setDatacenter(dataCenter);
        AntVipCommonClient client = AntVipCommonClient.getInstance();
        AntVipInstanceInfo instanceInfo = new AntVipInstanceInfo();
        instanceInfo.setInstanceId(instanceId);
        instanceInfo.setProduct("DSR_CLOUD");
        // Each call replaces the stored listener field and adds one more listener to the client.
        configAntVipListener = new ConfigAntVipListener(serverListManager, dataCenter);
        client.addListener(instanceInfo, configAntVipListener);
        List<RealServer> realServerList = null;
        try {
            List<RealServer> serverList = client.getRealServers(instanceInfo);
            realServerList = configAntVipListener.filterServersByDataCenter(serverList, dataCenter);
            ConfigClientLog.info("[Internal] Server list received from AntVip by instanceId {" + instanceId + "} "
                    +  "dataCenter {" + dataCenter + "} "
                    + "productName {" + "DSR_CLOUD" + "} "
                    + " entries, received servers: {" + serverList + "}, "
                    + "actual use servers: {" + realServerList + "}");
        } catch (Exception ex) {
            // Any failure while fetching or filtering is logged and swallowed, so the method
            // returns null instead of throwing; the listener added above stays registered.
            ConfigClientLog.error("[Internal] query proxyServer address exception，from instanceId {" + instanceId + "} "
                    + "dataCenter {" + dataCenter + "} ",ex);
        }

        return realServerList;
    }

}
