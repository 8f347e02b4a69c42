/*
 * Holds one subscription and the data received for it. The constructor builds the registration
 * packet, and assemble sends identity attributes, an optional signature and that packet until
 * registered; it never carries data. Received data is stored through setRevisedData, which wakes
 * any thread blocked in waitNext via subLock. Setting an observer queues this subscriber with
 * ObserverNotifier when data is already present. hasNext and waitNext give a pull-style API by
 * comparing the received revision with the inherited revision.
 */
package com.alipay.config.client.regist;

import com.alipay.config.client.ConfigClientEnv;
import com.alipay.config.client.SecureSubscriberDataObserver;
import com.alipay.config.client.Subscriber;
import com.alipay.config.client.SubscriberDataObserver;
import com.alipay.config.client.SynSubscription;
import com.alipay.config.client.log.ClientWorkerLog;
import com.alipay.config.client.registration.Registration;
import com.alipay.config.client.registration.SubscriberRegistration;
import com.alipay.config.client.work.ObserverNotifier;
import com.alipay.config.client.work.WorkerFactory;
import com.alipay.config.common.NRevision;
import com.alipay.config.common.ScopeEnum;
import com.alipay.config.common.protocol.ElementType;
import com.alipay.config.common.protocol.NProtocolPackageMulti;
import com.alipay.config.common.protocol.NSubscriberRegElement;
import com.alipay.config.common.protocol.NSubscriberRegReqPacket;
import com.alipay.sofa.cloud.auth.BasicCredentials;
import com.alipay.sofa.cloud.auth.Credentials;
import com.alipay.sofa.cloud.auth.HmacSHA256Signer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import org.apache.commons.lang.StringUtils;

/**
 * 默认的订阅者 -- 对api的实现
 *
 */
public class DefaultSubscriber extends InternalRegeister implements Subscriber, SynSubscription {
    /**
     * Setting either observer while data is present queues this subscriber for notification.
     */
    protected SubscriberDataObserver       dataObserver;
    protected SecureSubscriberDataObserver secureDataObserver;
    private SubscriberRegistration         registration;
    private NSubscriberRegReqPacket        regPacket;
    /**
     * Starts with a null list and uninitialized revision, so peekData returns an empty list until
     * data arrives.
     */
    private RevisedData                    data               = new RevisedData(null,
                                                                  NRevision.UNINITIALIZED_REVISION);
    /**
     * Monitor used only for wait and notify between setRevisedData and the waitNext methods.
     */
    private Object                         subLock            = new Object();

    public DefaultSubscriber(SubscriberRegistration _registration) {
        this.registration = _registration;
        NSubscriberRegElement reg = new NSubscriberRegElement();
        reg.clientId = registration.getClientId();
        reg.dataId = registration.getDataId();
        // Used as given, null included; unlike the publisher there is no generated fallback.
        reg.datumId = registration.getDatumId();
        reg.isTempElement = registration.isTempElement();
        this.regPacket = new NSubscriberRegReqPacket(reg);
        for (Map.Entry<String, Serializable> attribute : registration.getAllAttributes()) {
            this.regPacket.setAttribute(attribute.getKey(), attribute.getValue());
        }
        this.regPacket.setTempElement(registration.isTempElement());
    }

    public Registration getRegistration() {
        return registration;
    }

    public String getDataId() {
        return registration.getDataId();
    }

    public String getClientId() {
        return registration.getClientId();
    }

    public String getName() {
        return registration.getName();
    }

    public void setDataObserver(SubscriberDataObserver observer) {
        // Setting the same observer again does not queue a second notification.
        if (this.dataObserver == observer) {
            return;
        }

        this.dataObserver = observer;

        // Queues a notification so a newly set observer receives data that arrived before it was
        // attached.
        if (data != null && data.getData() != null) {
            ObserverNotifier.putSubscriber(this);
        }
    }

    public void setSecureDataObserver(SecureSubscriberDataObserver observer) {
        if (this.secureDataObserver == observer) {
            return;
        }

        this.secureDataObserver = observer;

        if (data != null && data.getData() != null) {
            ObserverNotifier.putSubscriber(this);
        }
    }

    public SubscriberDataObserver getDataObserver() {
        return this.dataObserver;

    }

    public SecureSubscriberDataObserver getSecureDataObserver() {
        return this.secureDataObserver;
    }

    public RevisedData getRevisedData() {
        return data;
    }

    /**
     * Replaces the snapshot first, then wakes every thread waiting on subLock, so woken waiters
     * see the new revision.
     */
    public void setRevisedData(RevisedData reviseData) {
        this.data = reviseData;
        signalLock();
    }

    /**
     * Never returns null; with no data a new empty list is returned.
     */
    public List<Object> peekData() {
        if ((data == null) || (data.getData() == null)) {
            return new ArrayList<Object>();
        }
        try {
            // Read-only view over the received list, not a copy.
            return Collections.unmodifiableList(data.getData());
        } catch (Throwable t) {
            ClientWorkerLog
                .error("[PeekData] peek data is error! dataId=" + registration.getDataId(), t);
            return new ArrayList<Object>();
        }
    }

    public String peekPublisherAppName() {
        return (data == null ? null : data.getPublisherAppName());
    }

    public byte[] peekSubscriberEncryptToken() {
        return (data == null ? null : data.getSubscriberEncryptToken());
    }

    public byte[] peekPublisherEncryptToken() {
        return (data == null ? null : data.getPublisherEncryptToken());
    }

    public NProtocolPackageMulti assemble() {
        NProtocolPackageMulti pack = new NProtocolPackageMulti();

        // Both local attributes must be present, otherwise name() below throws
        // NullPointerException.
        ElementType type = registration.getLocalAttribute("!elementtype");
        ScopeEnum scope = registration.getLocalAttribute("!scope");
        pack.setAttribute("!elementtype", type.name());
        pack.setAttribute("!scope", scope.name());
        pack.setAttribute("!ProcessUUID", registration.getProcessUUID());
        pack.setAttribute("!RegistUUID", registration.getRegistUUID());
        pack.setAttribute("!Zone", ConfigClientEnv.getZoneName());
        String appName = registration.getAppName();
        if (!StringUtils.isEmpty(appName)) {
            pack.setAttribute("!AppName", appName);
        }
        pack.setAttribute("data_id", registration.getDataId());
        pack.setAttribute("client_id", registration.getClientId());
        if (registration.getGroup() != null) {
            pack.setAttribute("group_id", registration.getGroup());
        }

        // secure info
        String instanceId = registration.getInstanceId();
        if (null != instanceId) {
            pack.setAttribute("instance_id", instanceId);
        }
        // Missing credentials fall back to system properties; the algorithm defaults to
        // HmacSHA256.
        String accessKey = registration.getAccessKey();
        if (null == accessKey) {
            accessKey = System.getProperty("com.antcloud.mw.access");
        }
        String secretKey = registration.getSecretKey();
        if (null == secretKey) {
            secretKey = System.getProperty("com.antcloud.mw.secret");
        }
        String algorithm = registration.getAlgorithm();
        if (null == algorithm) {
            algorithm = "HmacSHA256";
        }
        // Signing needs non-blank access key, secret key and instance id.
        if (!StringUtils.isBlank(accessKey) && !StringUtils.isBlank(secretKey)
            && !StringUtils.isBlank(instanceId)) {
            Long cacheTime = 300000l;
            String cacheTimeStr = System.getProperty("com.antcloud.mw.auth.cache.time");
            if (null != cacheTimeStr && StringUtils.isNumeric(cacheTimeStr)) {
                cacheTime = Long.valueOf(cacheTimeStr);
            }
            // Rounded down to a multiple of cacheTime: 1,000,123,456 ms with 300000 gives
            // 999,900,000, so one signature serves a whole window.
            Long timestamp = System.currentTimeMillis() / cacheTime * cacheTime;
            Credentials credentials = new BasicCredentials(accessKey, secretKey);
            String signature = HmacSHA256Signer.INSTANCE.sign(
                (instanceId + timestamp).getBytes(DEFAULT_CHARSET), credentials);
            registration.setSignature(signature);
            pack.setAttribute("!AccessKey", accessKey);
            pack.setAttribute("!Algorithm", algorithm);
            pack.setAttribute("!Timestamp", String.valueOf(timestamp));
            pack.setAttribute("!Signature", signature);
        }
        // The registration element is sent only until registered; the log also records the current
        // revision.
        if (!isRegisted()) {
            pack.addElement(regPacket);
            String msg = String
                .format(
                    "[Assemble] Subscriber regist for dataId=%s clientId=%s appName=%s instanceId=%s registUUID=%s processUUID=%s scope=%s version=rev.%s signature=%s",
                    registration.getDataId(), registration.getClientId(), appName,
                    registration.getInstanceId(), registration.getRegistUUID(),
                    registration.getProcessUUID(), scope.name(), revision,
                    registration.getSignature());
            ClientWorkerLog.info(msg);
        }

        return pack;
    }

    @Override
    public void reset() {
        super.reset();
        // Keeps the received list but sets its revision back to uninitialized when that revision
        // is not older than a freshly built NRevision.
        if (!data.getRevision().isOlderThan(new NRevision())) {
            data = new RevisedData(data.getData(), NRevision.UNINITIALIZED_REVISION);
        }
    }

    /**
     * A time of zero or less waits until notified. The result is false only on interrupt, so a
     * timeout and a notify both return true.
     */
    public boolean waitLock(long time) {
        try {
            synchronized (subLock) {
                if (time <= 0) {
                    subLock.wait();
                } else {
                    subLock.wait(time);
                }
            }
        } catch (InterruptedException e) {
            return false;
        }
        return true;
    }

    public void signalLock() {
        synchronized (subLock) {
            subLock.notifyAll();
        }
    }

    @Override
    public void unregister() {
        // Unlike the publisher, no UNREGISTE task is queued here; only temp subscribers are also
        // removed from the register's cache.
        super.unregister();
        if (!super.isEnabled()) {
            if (registration.isTempElement()) {
                //temp subscriber register only
                WorkerFactory.getCacheByRegister(this).remove(getClientId());
            }
        }
    }

    /**
     * New data exists only when the received revision compares strictly greater than the inherited
     * revision; equal or older gives false.
     */
    public boolean hasNext() {
        if (this.getRevisedData().getRevision().compareTo(this.revision) <= 0) {
            return false;
        }
        return true;
    }

    public List<Object> waitNext() throws CancellationException, InterruptedException {
        // A disabled subscriber is rejected before any waiting.
        if (!this.isEnabled()) {
            throw new CancellationException();
        }
        if (hasNext()) {
            // Returns immediately when a newer revision is already present.
            return this.peekData();
        }
        // no new next config,must await
        synchronized (this) {
            // Polls in 100 ms waits so an unregister is noticed within about 100 ms even if no
            // signal comes. An interrupt inside waitLock ends the wait with InterruptedException.
            while (true) {
                if (!this.hasNext()) {
                    if (!this.waitLock(100)) {
                        throw new InterruptedException();
                    }
                    if (!this.isEnabled()) {
                        throw new CancellationException();
                    }
                    continue;
                }

                return this.peekData();
            }
        }

    }

    /**
     * Waits once, not in a loop: after the timeout it returns the current data even if no newer
     * revision arrived, so the caller may get the same list again. A timeout of zero or less waits
     * until signalled.
     */
    public List<Object> waitNext(long timeoutInMillis) throws CancellationException,
                                                      InterruptedException {
        if (!this.isEnabled()) {
            throw new CancellationException();
        }
        if (hasNext()) {
            return this.peekData();
        }
        synchronized (this) {
            // no new next config,must await; checked under subLock so that a signal between the
            // check and the wait is not missed
            synchronized (subLock) {
                // waitLock returns false only when interrupted, which is turned into
                // InterruptedException.
                if (!this.hasNext() && !this.waitLock(timeoutInMillis)) {
                    throw new InterruptedException();
                }
            }
            return this.peekData();
        }
    }
}
