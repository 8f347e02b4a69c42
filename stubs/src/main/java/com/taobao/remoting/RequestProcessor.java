package com.taobao.remoting;

import java.util.concurrent.Executor;

/**
 * Stand-in for the network library's handler of requests that the other side sends. A request is
 * handed to the processor registered for a class that it is an instance of.
 */
public interface RequestProcessor<T> {

    /**
     * Where {@link #handleRequest} runs.
     */
    Executor getExecutor();

    void handleRequest(T appRequest, AppResponseOutput respOut);

    /**
     * Called instead of {@link #handleRequest} when the executor refuses the request.
     */
    void onRejectedExecutionException(T appRequest, AppResponseOutput respOut);

    Class<T> interest();

    /**
     * What is written here goes back as the reply to the request.
     */
    interface AppResponseOutput {

        void write(Object response);
    }
}
