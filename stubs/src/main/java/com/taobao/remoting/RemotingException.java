package com.taobao.remoting;

/**
 * Stand-in for the network library's failure of a connect, a send or a call.
 */
public class RemotingException extends Exception {

    private static final long serialVersionUID = 1L;

    public RemotingException(String message) {
        super(message);
    }

    public RemotingException(String message, Throwable cause) {
        super(message, cause);
    }
}
