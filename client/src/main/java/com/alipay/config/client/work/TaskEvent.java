/*
 * Wraps an event source and type with retry bookkeeping: a send count, a trigger time and a
 * processed flag. delayTime turns these into a backoff, and compareTo orders events so that those
 * sent fewer times come first, then older registrations.
 */
package com.alipay.config.client.work;

import com.alipay.config.client.Register;

public class TaskEvent implements Comparable<TaskEvent> {

    public static enum EventType {
        REGISTE, UNREGISTE, RECEIVE, CLOSED, RESPONSE
    }

    private Object source;
    private EventType type;
    private boolean isProcess = false;

    private int sendCount = 0;
    private long trigerTime = System.currentTimeMillis();

    public TaskEvent(Object eventSource, EventType eventType) {
        source = eventSource;
        type = eventType;
        this.trigerTime = System.currentTimeMillis();
    }

    public Object getSource() {
        return source;
    }

    public EventType getType() {
        return type;
    }

    public void setType(EventType _type) {
        this.type = _type;
    }

    public void setProcess(boolean _process) {
        isProcess = _process;
    }

    public boolean isProcess() {
        return isProcess;
    }

    public void setTrigerTime() {
        this.trigerTime = System.currentTimeMillis();
    }

    /**
     * Returns the count from before the increment, so the first call returns 0.
     */
    public int incSendCount() {
        return this.sendCount++;
    }

    /**
     * The wait grows by 200 ms per earlier send, capped at 1000 ms, minus the time since the
     * trigger time. For example, with a count of 3 and 250 ms elapsed this gives 600 - 250 = 350,
     * a positive value, so the event still waits.
     */
    public long delayTime() {
        int time = this.sendCount * 200;
        if (time > 1000) {
            time = 1000;
        }
        return time - (System.currentTimeMillis() - this.trigerTime);
    }

    /**
     * When send counts are equal and both sources are Registers, the earlier registration
     * timestamp sorts first. Otherwise equal counts compare as 0.
     */
    @Override
    public int compareTo(TaskEvent _event) {
        if (this.sendCount > _event.sendCount) {
            return 1;
        } else if (this.sendCount < _event.sendCount) {
            return -1;
        } else if ((_event.getSource() instanceof Register) && (this.source instanceof Register)) {
            Register r1 = (Register) this.source;
            Register r2 = (Register) _event.getSource();

            long t1 = r1.getRegistration().getTimeStamp();
            long t2 = r2.getRegistration().getTimeStamp();
            if (t1 > t2) {
                return 1;
            } else if (t1 < t2) {
                return -1;
            }
        }
        return 0;
    }
}
