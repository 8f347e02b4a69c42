/*
 * Static registry that maps a server key to one ConfigClientWorker and one RegisterCache. The key
 * is a registration's instance-id attribute in the cloud environment, otherwise its server local
 * attribute, and "default" when that is blank. getConfigWorker creates and stores workers, and
 * caches are created by whichever lookup first needs them. Access to both maps happens in methods
 * synchronized on the class, and the gauges take the same class lock.
 */
package com.alipay.config.client.work;

import com.alipay.config.client.ConfigClientEnv;
import com.alipay.config.client.Register;
import com.alipay.config.client.log.ConfigLoggerManager;
import com.alipay.config.client.regist.RegisterCache;
import com.alipay.lookout.api.Gauge;
import com.alipay.lookout.api.Id;
import com.alipay.lookout.api.Lookout;
import com.alipay.lookout.api.composite.MixinMetric;
import com.taobao.remoting.util.NamedThreadFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;


public class WorkerFactory {

    /**
     * Shared cached thread pool, created when the class loads.
     */
    private static ExecutorService executor;

    /**
     * Plain HashMap; it is read and written only inside methods synchronized on the class.
     */
    private static Map<String, ConfigClientWorker> workers =
            new HashMap<String, ConfigClientWorker>();

    /**
     * Register lookups key this map by server key, while getConfigWorker and getCacheByWorker key
     * it by the worker's sessionHost.
     */
    private static Map<String, RegisterCache> registerCache = new HashMap<String, RegisterCache>();

    /**
     * Fallback key for registrations that name no server.
     */
    public final static String DEFALT_HOST = "default";

    static {
        // Class loading starts the shared executor and the notifier, and registers gauges that sum
        // publishers and subscribers across all caches. The client log file is set up first.
        ConfigLoggerManager.logger();
        executor = newExecutors("worker");
        ObserverNotifier.start();

        Id registerCacheId = Lookout.registry().createId("confreg.register.cache");
        MixinMetric mixin = Lookout.registry().mixinMetric(registerCacheId);
        mixin.gauge("pubs.size", new Gauge<Integer>() {
            public Integer value() {
                int size = 0;
                synchronized (WorkerFactory.class) {
                    for (RegisterCache register : registerCache.values()) {
                        size += register.getPubMap().size();
                    }
                }
                return size;
            }
        });
        mixin.gauge("subs.size", new Gauge<Integer>() {
            public Integer value() {
                int size = 0;
                synchronized (WorkerFactory.class) {
                    for (RegisterCache register : registerCache.values()) {
                        size += register.getSubMap().size();
                    }
                }
                return size;
            }
        });
    }

    public static ExecutorService getExcecutor() {
        return executor;
    }

    /**
     * For example, a registration without a server attribute maps to "default" and gets the
     * default worker. The first time a worker is created, a cache is also ensured under its
     * sessionHost.
     */
    public static synchronized ConfigClientWorker getConfigWorker(Register register) {
        String serverHostIp = getServerHostByRegister(register);
        ConfigClientWorker worker = workers.get(serverHostIp);
        if (worker == null) {
            if (serverHostIp.equals(DEFALT_HOST)) {
                worker = ConfigClientWorker.getDefaultWorker();
            } else {
                worker = ConfigClientWorker.getWorker(serverHostIp);
            }
            workers.put(serverHostIp, worker);
            if (registerCache.get(worker.sessionHost) == null) {
                registerCache.put(worker.sessionHost, new RegisterCache());
            }
        }
        return worker;
    }

    public static synchronized RegisterCache getCacheByRegister(Register register) {
        String serverHostIp = getServerHostByRegister(register);
        return getCacheById(serverHostIp);
    }

    /**
     * A blank sessionHost maps to the default key.
     */
    public static synchronized RegisterCache getCacheByWorker(ConfigClientWorker worker) {
        String serverHostIp = worker.sessionHost;
        if (serverHostIp == null || serverHostIp.trim().length() == 0) {
            serverHostIp = DEFALT_HOST;
        }
        return getCacheById(serverHostIp);
    }

    /**
     * Not synchronized, because it only reads the registration.
     */
    private static String getServerHostByRegister(Register register) {
        String serverHostIp = null;
        if (ConfigClientEnv.isAntCloud()) {
            serverHostIp =
                    register.getRegistration().getAttribute("!InstanceId");
        } else {
            serverHostIp =
                    register.getRegistration().getLocalAttribute("!Server");
        }
        if (serverHostIp == null || serverHostIp.trim().length() == 0) {
            serverHostIp = DEFALT_HOST;
        }
        return serverHostIp;
    }

    /**
     * Creates an empty cache on first lookup, so callers never get null.
     */
    private static synchronized RegisterCache getCacheById(String serverHostIp) {
        RegisterCache cache = registerCache.get(serverHostIp);
        if (cache == null) {
            cache = new RegisterCache();
            registerCache.put(serverHostIp, cache);
        }
        return cache;
    }

    /**
     * Returns the live map, not a copy, so changes the caller makes affect the registry.
     */
    public static synchronized Map<String, RegisterCache> getALLCache() {
        return registerCache;
    }

    /**
     * A cached pool creates threads on demand and reuses idle ones. Thread names come from the
     * given name.
     */
    public static ExecutorService newExecutors(String threadName) {
        ThreadFactory tf = new NamedThreadFactory(threadName, false);
        return Executors.newCachedThreadPool(tf);
    }
}
