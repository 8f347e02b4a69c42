package com.taobao.remoting;

/**
 * Stand-in for the network library's listener of connection events.
 */
public interface IOEventListener {

    /**
     * Told when a connection opens and when it closes, for any reason.
     */
    interface ConnectionLifecycleListener extends IOEventListener {

        void connectionOpened(Connection conn);

        void connectionClosed(Connection conn);
    }
}
