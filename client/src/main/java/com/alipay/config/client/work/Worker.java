/*
 * Contract for a runnable worker that accepts task events singly or in batches and processes them
 * in handle, along with timing and sizing constants shared by implementations.
 */
package com.alipay.config.client.work;

import java.util.List;

public interface Worker extends Runnable {
    public static int GLOBAL_RECONNECTING_DELAY = 5 * 1000;
    public static int GLOBAL_WAIT_TIME = 500;
    public static int MAX_MAILBOX_SIZE = 1024;
    public static int BATCH_SEND_SIZE = 10;

    public void schedule(TaskEvent event);

    public void schedule(List<TaskEvent> event);

    public void handle();

}
