/*
 * Adapts a DefaultSubscriber to this package's blocking Subscription and Subscriber interfaces.
 * Identity, observer and data reads go straight to the wrapped subscriber, while this wrapper
 * remembers the revision it last returned so callers can poll with hasNext or block in waitNext
 * for newer data. Both waitNext variants throw CancellationException once the wrapped subscriber
 * reports it is disabled. SubscriberRegistrar.register builds the wrapper and then sets its
 * registration.
 */
package com.taobao.config.client;

import com.alipay.config.client.regist.DefaultSubscriber;
import com.alipay.config.common.NRevision;

import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * DefaultSynSubscriber
 * 
 */
public class DefaultSynSubscriber implements Subscription, Subscriber {

    /**
     * Revision that hasNext compares against; it starts at UNINITIALIZED_REVISION, is held per
     * wrapper instance and moves to the data's revision each time waitNext returns data.
     */
    private NRevision             revision     = NRevision.UNINITIALIZED_REVISION;

    /**
     * All data, revision and enabled checks read this object, and the waiting methods hold its
     * monitor while they block.
     */
    private DefaultSubscriber     defaultSubscriber;

    /**
     * Null until setRegistration runs; SubscriberRegistrar.register sets it right after
     * construction.
     */
    private SubscriberRegistration registration;

    /**
     * Constructs a <code>DefaultSynSubscriber</code>
     */
    public DefaultSynSubscriber(DefaultSubscriber _defaultSubscriber) {
        this.defaultSubscriber = _defaultSubscriber;
    }

    /**
     * @see com.taobao.config.client.Subscription#hasNext()
     */
    public boolean hasNext() {
        // Any revision that differs from the last one returned counts as new, so the first call is
        // true unless the wrapped data still carries UNINITIALIZED_REVISION.
        if (this.defaultSubscriber.getRevisedData().getRevision().equals(this.revision)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @see com.taobao.config.client.Subscription#waitNext()
     */
    public List<Object> waitNext() throws CancellationException, InterruptedException {

        // A disabled subscriber fails before the revision check, so no data is returned after
        // cancellation.
        if (!this.defaultSubscriber.isEnabled()) {
            throw new CancellationException();
        }

        // 已有新的数据
        if (this.hasNext()) {
            // Recording the revision before returning makes hasNext false until the wrapped data
            // changes again.
            this.revision = this.defaultSubscriber.getRevisedData().getRevision();
            return this.defaultSubscriber.peekData();
        }

        // Holding the subscriber's monitor and looping on hasNext means that a wake-up with no
        // revision change waits again, in 100 ms steps.
        synchronized (this.defaultSubscriber) {
            // 等待是否有新的数据
            while (!this.hasNext()) {
                // 当前无新的数据 阻塞等待100毫秒
                if (!this.defaultSubscriber.waitLock(100L)) {
                    // A false result from waitLock ends the wait rather than retrying.
                    throw new InterruptedException();
                }
                // 判断是否有效
                if (!this.defaultSubscriber.isEnabled()) {
                    // Checked after each wait step, so a blocked caller stops within about one
                    // step once the subscriber is disabled.
                    throw new CancellationException();
                }
            }
            this.revision = this.defaultSubscriber.getRevisedData().getRevision();
            return this.defaultSubscriber.peekData();
        }
    }

    /**
     * @see com.taobao.config.client.Subscription#waitNext(long)
     */
    public List<Object> waitNext(long timeoutInMillis) throws CancellationException,
                                                          InterruptedException {
        if (!this.defaultSubscriber.isEnabled()) {
            throw new CancellationException();
        }

        if (this.hasNext()) {
            this.revision = this.defaultSubscriber.getRevisedData().getRevision();
            return this.defaultSubscriber.peekData();
        }

        // Waits at most once: if waitLock returns true, the current data is returned and its
        // revision recorded, even when that revision has not changed.
        synchronized (this.defaultSubscriber) {
            if (!this.defaultSubscriber.waitLock(timeoutInMillis)) {
                throw new InterruptedException();
            }
            this.revision = this.defaultSubscriber.getRevisedData().getRevision();
            return this.defaultSubscriber.peekData();
        }
    }

    /**
     * @see com.taobao.config.client.Subscriber#getSubscription()
     */
    public Subscription getSubscription() {
        // The wrapper is its own Subscription, so the recorded revision is shared by every caller
        // holding this Subscriber.
        return this;
    }

    /**
     * @see com.taobao.config.client.Subscriber#setDataObserver(com.taobao.config.client.SubscriberDataObserver)
     */
    public void setDataObserver(SubscriberDataObserver observer) {
        this.defaultSubscriber.setDataObserver(observer);
    }

    /**
     * @see com.taobao.config.client.Subscriber#peekData()
     */
    public List<Object> peekData() {
        return this.defaultSubscriber.peekData();
    }

    /**
     * Getter method for property <tt>subscriber</tt>.
     *
     * @return property value of subscriber
     */
    public com.alipay.config.client.Subscriber getSubscriber() {
        return defaultSubscriber;
    }

    /**
     * @see com.taobao.config.client.DataClient#getClientId()
     */
    public String getClientId() {
        return this.defaultSubscriber.getClientId();
    }

    /**
     * @see com.taobao.config.client.DataClient#getDataId()
     */
    public String getDataId() {
        return this.defaultSubscriber.getDataId();
    }

    /**
     * @see com.taobao.config.client.Subscriber#getRegistration()
     */
    public SubscriberRegistration getRegistration() {
        return this.registration;
    }

    /**
     * Setter method for property <tt>registration</tt>.
     *
     * @param _registration value to be assigned to property registration
     */
    void setRegistration(SubscriberRegistration _registration) {
        this.registration = _registration;
    }

}
