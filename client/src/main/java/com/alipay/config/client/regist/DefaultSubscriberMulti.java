/*
 * Holds one multi-value subscription. The constructor turns a SubscriberRegistration into a
 * registration request element, and assemble wraps that element in a protocol package with routing
 * and optional signing attributes. setRevisedData later stores each pushed RevisedDataMulti and
 * wakes blocked readers. Readers either poll with hasNext and peekData or block in waitNext, which
 * compares the held data's revision with the registration revision inherited from
 * InternalRegeister. subLock is the one monitor shared by the writer side and the waiting side.
 */
package com.alipay.config.client.regist;

import com.alipay.config.client.ConfigClientEnv;
import com.alipay.config.client.SecureSubscriberDataObserverMulti;
import com.alipay.config.client.SubscriberDataObserverMulti;
import com.alipay.config.client.SubscriberMulti;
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
import com.alipay.config.common.protocol.NUserDataMulti;
import com.alipay.sofa.cloud.auth.BasicCredentials;
import com.alipay.sofa.cloud.auth.Credentials;
import com.alipay.sofa.cloud.auth.HmacSHA256Signer;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.CancellationException;

import org.apache.commons.lang.StringUtils;

/**
 * default subscriber
 */
public class DefaultSubscriberMulti extends InternalRegeister implements SubscriberMulti, SynSubscription {

    /**
     * Replaced only when setDataObserver is given a different instance.
     */
    private SubscriberDataObserverMulti dataObserver;

    private SecureSubscriberDataObserverMulti secureDataObserver;

    /**
     * Source of every id, attribute and credential that the constructor and assemble read.
     */
    private SubscriberRegistration      registration;

    /**
     * Built once in the constructor; assemble adds it to a package only while the subscriber is
     * not yet registered.
     */
    private NSubscriberRegReqPacket     regPacket;

    /**
     * Starts with no user data and the uninitialized revision, so peekData returns an empty result
     * and setting an observer queues nothing until setRevisedData supplies data; this class
     * replaces the whole object rather than changing it in place.
     */
    private RevisedDataMulti            data = new RevisedDataMulti(
                                                 null,
                                                 NRevision.UNINITIALIZED_REVISION);

    /**
     * Monitor for waitLock, signalLock and the check before a timed wait; setRevisedData calls
     * signalLock to wake every waiting thread.
     */
    private Object                      subLock = new Object();

    public DefaultSubscriberMulti(SubscriberRegistration _registration) {
        registration = _registration;

        // The identity fields are copied into the element once, at construction.
        NSubscriberRegElement reg = new NSubscriberRegElement();
        reg.clientId = registration.getClientId();
        reg.dataId = registration.getDataId();
        reg.datumId = registration.getDatumId();
        reg.isTempElement = registration.isTempElement();
        reg.instanceId = registration.getInstanceId();
        regPacket = new NSubscriberRegReqPacket(reg);

        // Every registration attribute is copied onto the request packet so it travels with the
        // registration element.
        for (Map.Entry<String, Serializable> p : registration.getAllAttributes()) {
            regPacket.setAttribute(p.getKey(), p.getValue());
        }

        regPacket.setTempElement(registration.isTempElement());
    }

    public NProtocolPackageMulti assemble() {
        NProtocolPackageMulti p = new NProtocolPackageMulti();
        // Both local attributes must already be present on the registration, since name() is
        // called on each below.
        ElementType type = this.registration.getLocalAttribute("!elementtype");
        ScopeEnum scope = this.registration.getLocalAttribute("!scope");

        p.setAttribute("!elementtype", type.name());
        p.setAttribute("!scope", scope.name());
        p.setAttribute("!ProcessUUID", this.registration.getProcessUUID());
        p.setAttribute("!RegistUUID", this.registration.getRegistUUID());
        p.setAttribute("!Zone", ConfigClientEnv.getZoneName());
        String appName = this.registration.getLocalAttribute("!AppName");

        // A null or empty app name is left out of the package rather than sent blank.
        if (!StringUtils.isEmpty(appName)) {
            p.setAttribute("!AppName", appName);
        }

        p.setAttribute("data_id", this.registration.getDataId());
        p.setAttribute("client_id", this.registration.getClientId());

        // A null group is left out; no default group is sent here.
        if (this.registration.getGroup() != null) {
            p.setAttribute("group_id", this.registration.getGroup());
        }

        // add auth key start.
        String instanceId = this.registration.getInstanceId();
        if (null != instanceId) {
            p.setAttribute("instance_id", instanceId);
        }

        // An explicit key on the registration wins; a JVM system property is the fallback for each
        // key.
        String accessKey = this.registration.getAccessKey();
        if (null == accessKey) {
            accessKey = System.getProperty("com.antcloud.mw.access");
        }

        String secretKey = this.registration.getSecretKey();
        if (null == secretKey) {
            secretKey = System.getProperty("com.antcloud.mw.secret");
        }

        String algorithm = this.registration.getAlgorithm();
        if (null == algorithm) {
            algorithm = "HmacSHA256";
        }
        // Signing happens only when the access key, secret key and instance id are all known;
        // otherwise the package carries no auth attributes at all.
        if (null != accessKey && null != secretKey && null != instanceId) {
            Long cacheTime = 5 * 60 * 1000L;
            String cacheTimeStr = System.getProperty("com.antcloud.mw.auth.cache.time");
            if (null != cacheTimeStr && StringUtils.isNumeric(cacheTimeStr)) {
                cacheTime = Long.valueOf(cacheTimeStr);
            }
            // Floors the current time to a multiple of cacheTime so the signature stays the same
            // within one window: with the default 300000 ms, a clock of 1,000,123 ms gives
            // 900,000, and it keeps giving 900,000 until 1,200,000.
            Long timestamp = System.currentTimeMillis() / cacheTime * cacheTime;
            Credentials credentials = new BasicCredentials(accessKey, secretKey);
            // Signs the UTF-8 bytes of the instance id followed by the decimal timestamp, so
            // instance "i1" at 900000 signs "i1900000"; the signature is also stored on the
            // registration, where the log line below reads it back.
            String signature = HmacSHA256Signer.INSTANCE.sign((instanceId + timestamp).getBytes(DEFAULT_CHARSET), credentials);
            this.registration.setSignature(signature);
            p.setAttribute("!AccessKey", accessKey);
            p.setAttribute("!Timestamp", String.valueOf(timestamp));
            p.setAttribute("!Algorithm", algorithm);
            p.setAttribute("!Signature", signature);
        }
        // add auth key end.

        if (!this.isRegisted()) {
            // Until the subscriber is marked registered, the element rides along with the
            // attributes; afterwards the package carries attributes alone, and reset clears the
            // flag so the element is sent again.
            p.addElement(this.regPacket);
            String msg = String
                .format(
                    "[Assemble] Subscriber regist for dataId=%s clientId=%s appName=%s instanceId=%s registUUID=%s processUUID=%s scope=%s" +
                        " version=rev.%s signature=%s",
                    this.registration.getDataId(), this.registration.getClientId(), appName,
                    this.registration.getInstanceId(), this.registration.getRegistUUID(),
                    this.registration.getProcessUUID(), scope.name(), this.revision,
                    this.registration.getSignature());
            ClientWorkerLog.info(msg);
        }
        return p;
    }

    public Registration getRegistration() {
        return registration;
    }

    public String getDataId() {
        return this.registration.getDataId();
    }

    public String getClientId() {
        return this.registration.getClientId();
    }

    public String getName() {
        return this.registration.getName();
    }

    public void setDataObserver(SubscriberDataObserverMulti observer) {
        // Passing the same observer instance returns early, so the subscriber is not queued again.
        if (this.dataObserver == observer) {
            return;
        }

        this.dataObserver = observer;

        if (this.data != null && this.data.getData() != null) {
            // The subscriber is handed to ObserverNotifier only when data is already held; with no
            // data yet nothing is queued.
            ObserverNotifier.putSubscriber(this);
        }
    }

    /**
     * Mirrors setDataObserver for the secure observer; the two observers are stored independently.
     */
    public void setSecureDataObserver(SecureSubscriberDataObserverMulti observer) {
        if (this.secureDataObserver == observer) {
            return;
        }

        this.secureDataObserver = observer;

        if (this.data != null && this.data.getData() != null) {
            ObserverNotifier.putSubscriber(this);
        }
    }

    public SubscriberDataObserverMulti getDataObserver() {
        return dataObserver;
    }

    public SecureSubscriberDataObserverMulti getSecureDataObserver() {
        return secureDataObserver;
    }

    /**
     * Stores the new data before signalling, so a waiter woken by signalLock sees the new revision
     * when it rechecks hasNext.
     */
    public void setRevisedData(RevisedDataMulti reviseData) {
        this.data = reviseData;
        signalLock();
    }

    public RevisedDataMulti getRevisedData() {
        return this.data;
    }

    /**
     * Never returns null: when no data is held, or reading it throws, an empty NUserDataMulti is
     * returned, and a failure is logged with the data id.
     */
    public NUserDataMulti peekData() {
        if (this.data != null && this.data.getData() != null) {
            NUserDataMulti peekData = null;
            try {
                peekData = this.data.getData();
            } catch (Throwable t) {
                ClientWorkerLog.error("[PeekData] peek data is error! dataId="
                                      + this.registration.getDataId(), t);
                peekData = new NUserDataMulti();
            }
            return peekData;
        } else {
            return new NUserDataMulti();
        }
    }

    /**
     * These peeks return null when no data object is held; the initial data object returns null
     * for each because nothing sets them.
     */
    public String peekPublisherAppName() {
        return this.data == null ? null : this.data.getPublisherAppName();
    }

    public byte[] peekSubscriberEncryptToken() {
        return this.data == null ? null : this.data.getSubscriberEncryptToken();
    }

    public byte[] peekPublisherEncryptToken() {
        return this.data == null ? null : this.data.getPublisherEncryptToken();
    }

    /**
     * Returns true on notification and on timeout alike, so callers must recheck hasNext; it
     * returns false only when the thread is interrupted. A time of zero or less waits until
     * notified.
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
            return true;
        } catch (InterruptedException e) {

            return false;
        }
    }

    /**
     * notifyAll wakes every thread blocked in waitLock, whatever timeout it used.
     */
    public void signalLock() {
        synchronized (subLock) {
            subLock.notifyAll();
        }
    }

    @Override
    public void unregister() {
        // The base call disables the subscriber and advances its revision; a temporary element is
        // then also dropped, by client id, from its worker's register cache.
        super.unregister();

        if (!super.isEnabled() && registration.isTempElement()) {
            WorkerFactory.getCacheByRegister(this).remove(getClientId());

        }
    }

    /**
     * @see com.alipay.config.client.regist.InternalRegeister#reset()
     */
    @Override
    public void reset() {
        super.reset();

        // After the base reset, the held user data is kept, but its revision drops back to
        // uninitialized unless it is older than a freshly made NRevision.
        if (!data.getRevision().isOlderThan(new NRevision()))
            data = new RevisedDataMulti(data.getData(), NRevision.UNINITIALIZED_REVISION);

    }

    public boolean hasNext() {
        // True only when the held data's revision compares strictly greater than this subscriber's
        // own revision; an equal or older revision means nothing new.
        if (getRevisedData().getRevision().compareTo(revision) <= 0) {
            return false;
        }
        return true;
    }

    public NUserDataMulti waitNext() throws CancellationException, InterruptedException {
        // Checked before any locking, so a disabled subscriber fails without waiting and already
        // newer data is returned with no lock taken.
        if (!this.isEnabled())
            throw new CancellationException();

        if (hasNext())
            return peekData();

        // Waits in 100 ms slices because unregister never signals subLock; polling isEnabled is
        // how a disabled subscriber gets a CancellationException within about 100 ms. An
        // interrupt ends the wait with InterruptedException.
        synchronized (this) {
            while (!hasNext()) {
                // wait until timed out
                if (!waitLock(100)) {
                    throw new InterruptedException();
                }

                if (this.isEnabled() == false) {
                    throw new CancellationException();
                }
            }
            // Reached once hasNext has reported newer data.
            return peekData();
        }
    }

    public NUserDataMulti waitNext(long timeoutInMillis) throws CancellationException,
                                                        InterruptedException {
        // Same fast paths as the untimed waitNext.
        if (!this.isEnabled())
            throw new CancellationException();

        if (hasNext())
            return peekData();

        synchronized (this) {
            // Waits once and returns whatever is held, new revision or not; a timeout of zero or
            // less waits until signalled. Checked under subLock so that a signal between the check
            // and the wait is not missed.
            synchronized (subLock) {
                if (!hasNext() && !waitLock(timeoutInMillis)) {
                    throw new InterruptedException();
                }
            }

            // When the wait simply timed out, this may return data with no newer revision, or an
            // empty result if nothing is held yet.
            return peekData();
        }
    }

}
