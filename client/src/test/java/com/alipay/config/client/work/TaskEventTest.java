/*
 * Checks TaskQueue ordering and TaskEvent back-off. The queue puts events with fewer sends first
 * and, among equal counts, the older registration first. An event whose source is not a
 * registration is not queued. delayTime starts at or below zero and grows with each send: after
 * three sends it lies in 400–600 ms, and after thirteen it lies in 800–1000 ms, which is the
 * one-second ceiling the test name states.
 */
package com.alipay.config.client.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.config.client.regist.DefaultPublisher;
import com.alipay.config.client.registration.PublisherRegistration;

import java.util.Iterator;

import org.junit.Test;

public class TaskEventTest {

    private static DefaultPublisher<String> publisher(String name) throws InterruptedException {
        Thread.sleep(5); // registrations made in the same millisecond would tie
        return new DefaultPublisher<String>(new PublisherRegistration<String>(name, "task.data"));
    }

    @Test
    public void fewestSendsFirstThenOldestRegistration() throws Exception {
        TaskEvent older = new TaskEvent(publisher("older"), TaskEvent.EventType.REGISTE);
        TaskEvent newer = new TaskEvent(publisher("newer"), TaskEvent.EventType.REGISTE);
        TaskEvent retried = new TaskEvent(publisher("retried"), TaskEvent.EventType.REGISTE);
        // The first call returns 0, and afterwards retried has one send, so it must sort after the
        // two unsent events.
        assertEquals(0, retried.incSendCount());

        TaskQueue queue = new TaskQueue();
        // Events are put in the reverse of the expected order, so the check cannot pass on
        // insertion order alone.
        queue.put(retried);
        queue.put(newer);
        queue.put(older);
        // A String source is not a registration; the size of 3 shows this event was not added.
        queue.put(new TaskEvent("not a register", TaskEvent.EventType.REGISTE));
        assertEquals(3, queue.size());

        Iterator<TaskEvent> order = queue.iterator();
        assertEquals(older, order.next());
        assertEquals(newer, order.next());
        assertEquals(retried, order.next());
    }

    @Test
    public void backOffGrowsWithSendsUpToOneSecond() throws Exception {
        TaskEvent event = new TaskEvent(publisher("backoff"), TaskEvent.EventType.REGISTE);
        // A fresh event is due immediately.
        assertTrue(event.delayTime() <= 0);
        for (int i = 0; i < 3; i++) {
            event.incSendCount();
        }
        long delay = event.delayTime();
        // After three sends the delay is expected to be in (400, 600] ms.
        assertTrue(String.valueOf(delay), delay > 400 && delay <= 600);
        for (int i = 0; i < 10; i++) {
            event.incSendCount();
        }
        delay = event.delayTime();
        // Thirteen sends would push the delay further, but it is held in (800, 1000] ms.
        assertTrue(String.valueOf(delay), delay > 800 && delay <= 1000);
    }
}
