package com.antcloud.antvip.client;

import java.util.List;

/**
 * Stand-in for the address service client's listener of server list changes.
 */
public interface AntVipListener {

    void onChanged(List<RealServer> serverList);
}
