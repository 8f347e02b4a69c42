package com.taobao.remoting;

/**
 * Stand-in for the network library's answer to a connect that was cancelled.
 */
public class ConnectCancelledException extends RemotingException {

    private static final long serialVersionUID = 1L;

    public ConnectCancelledException(String message) {
        super(message);
    }
}
