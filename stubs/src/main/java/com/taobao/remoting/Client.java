package com.taobao.remoting;

/**
 * Stand-in for the network library's client side of a connection.
 */
public interface Client {

    boolean isConnected();

    void destroy();

    /**
     * Sends the request and waits for its reply, up to the connection's timeout.
     *
     * @param control not used by this stand-in
     */
    Object invokeWithSync(Object appRequest, Object control) throws RemotingException,
                                                              InterruptedException;

    /**
     * Sends a message without waiting for a reply.
     */
    void oneway(Object message) throws RemotingException;
}
