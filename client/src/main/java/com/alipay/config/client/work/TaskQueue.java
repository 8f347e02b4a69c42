/*
 * Holds at most one event per registration, keyed by registration type, data id and client id, so
 * a newer event replaces an older one for the same key. Iteration sorts a copy of the events, and
 * pending removes events that are finished.
 */
package com.alipay.config.client.work;

import com.alipay.config.client.Register;
import com.alipay.config.client.regist.InternalRegeister;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TaskQueue implements Iterable<TaskEvent> {

    private final Map<String, TaskEvent> task = new Hashtable<String, TaskEvent>();

    /**
     * Removing through this iterator changes only the sorted copy, not the map, so callers must
     * prune the map through pending.
     */
    public Iterator<TaskEvent> iterator() {
        List<TaskEvent> taskList = new ArrayList<TaskEvent>();
        taskList.addAll(task.values());
        Collections.sort(taskList);
        return taskList.iterator();
    }

    /**
     * Walks a copy of the keys and drops events whose registration is done and which have been
     * processed, then returns how many are left. Every source is cast to InternalRegeister. The
     * two-argument remove keeps an event that was put under the same key in the meantime.
     */
    public int pending() {
        List<String> taskList = new ArrayList<String>();
        taskList.addAll(task.keySet());
        Iterator<String> lt = taskList.iterator();
        while (lt.hasNext()) {
            String key = lt.next();
            TaskEvent event = task.get(key);
            InternalRegeister r = (InternalRegeister) event.getSource();
            if (r.isDone() && event.isProcess()) {
                task.remove(key, event);
            }
        }
        return task.size();
    }

    /**
     * Events whose source is not a Register are dropped without a log.
     */
    public void put(TaskEvent r) {
        if (r.getSource() instanceof Register) {
            Register register = (Register) r.getSource();
            String key = register.getRegistration().getType() + "-"
                    + register.getDataId() + "-" + register.getClientId();
            task.put(key, r);
        }
    }

    public void putAll(List<TaskEvent> rs) {
        for (TaskEvent e : rs) {
            this.put(e);
        }
    }

    public int size() {
        return task.size();
    }

    public boolean isEmpty() {
        return task.isEmpty();
    }

    public String dump() {
        return null;
    }

}
