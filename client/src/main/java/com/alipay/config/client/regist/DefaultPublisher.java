/*
 * Publishes serializable data for one registration and builds the packets that carry it. publish
 * and publishAll copy the caller's input into a list, and doPublish measures that list's
 * serialized size, advances the inherited revision, stores the list and queues a REGISTE task on
 * the config worker. assemble builds a multi-element package with identity attributes and, when
 * credentials and an instance id exist, a signature. It adds the registration element while not
 * yet registered, and a data element while the current revision is newer than the acknowledged
 * one. unregister runs once while enabled, then queues an UNREGISTE task or, for temp elements,
 * only drops the publisher from its register's cache.
 */
package com.alipay.config.client.regist;

import com.alipay.config.client.ConfigClientEnv;
import com.alipay.config.client.Publisher;
import com.alipay.config.client.log.ClientWorkerLog;
import com.alipay.config.client.registration.PublisherRegistration;
import com.alipay.config.client.registration.Registration;
import com.alipay.config.client.work.TaskEvent;
import com.alipay.config.client.work.WorkerFactory;
import com.alipay.config.common.ScopeEnum;
import com.alipay.config.common.protocol.ElementType;
import com.alipay.config.common.protocol.NProtocolPackageMulti;
import com.alipay.config.common.protocol.NPublisherDataElement;
import com.alipay.config.common.protocol.NPublisherRegElement;
import com.alipay.config.common.protocol.NPublisherRegReqPacket;
import com.alipay.sofa.cloud.auth.BasicCredentials;
import com.alipay.sofa.cloud.auth.Credentials;
import com.alipay.sofa.cloud.auth.HmacSHA256Signer;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * 默认的发布者
 *
 */
public class DefaultPublisher<T extends Serializable> extends InternalRegeister<T>
                                                                                  implements
                                                                                  Publisher<T>,
                                                                                  com.taobao.config.client.Publisher<T> {
    /**
     * Source of every id, attribute and credential read here; fixed for the object's life.
     */
    private final PublisherRegistration   registration;
    /**
     * Built once in the constructor and re-added by every assemble call until the publisher counts
     * as registered.
     */
    private final NPublisherRegReqPacket  regPacket;
    /**
     * Last published list; starts empty and becomes null after publish(null) or publishAll(null).
     */
    private List<T>                       data       = new ArrayList<T>(0);

    public DefaultPublisher(PublisherRegistration _registration) {
        this.registration = _registration;
        String datumId = registration.getDatumId();
        NPublisherRegElement reg = new NPublisherRegElement();
        reg.dataId = registration.getDataId();
        reg.clientId = registration.getClientId();
        // Without a datum id a random UUID is used, so each such publisher gets a distinct id that
        // stays the same for its lifetime.
        reg.datumId = (datumId != null ? datumId : UUID.randomUUID().toString());
        reg.isTempElement = registration.isTempElement();
        this.regPacket = new NPublisherRegReqPacket(reg);
        // Registration attributes are read once here into the packet.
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

    /**
     * A null datum passes a null list on, which assemble sends as a single null datum.
     */
    public void publish(T _datum) {
        if (!isEnabled()) {
            throw new IllegalStateException("Unregistered publisher cannot be reused.");
        }
        List<T> newData = null;
        if (_datum != null) {
            newData = new ArrayList<T>(1);
            newData.add(_datum);
        }
        doPublish(newData);

    }

    /**
     * The collection is copied, so later changes by the caller do not alter what is published; an
     * empty collection is sent like null, as one null datum.
     */
    public void publishAll(Collection<T> _data) {
        if (!isEnabled()) {
            throw new IllegalStateException("Unregistered publisher cannot be reused.");
        }
        List<T> newData = null;
        if (_data != null) {
            newData = new ArrayList<T>(_data);
        }
        doPublish(newData);
    }

    /**
     * Counts bytes and discards them, so serialized size can be measured without keeping a buffer.
     */
    class LimitOutput extends OutputStream {

        int count = 0;

        @Override
        public void write(int b) throws IOException {
            count++;
        }
    }

    /**
     * Synchronized so the size check, revision bump and data swap happen together when threads
     * publish at once.
     */
    private synchronized void doPublish(List<T> _data) {
        ObjectOutputStream os = null;
        try {
            LimitOutput limit = new LimitOutput();
            os = new ObjectOutputStream(limit);
            os.writeObject(_data);
            // Shifting by 10 divides by 1024 and rounds down: 65535 bytes gives 63 and passes,
            // 65536 gives 64 and is rejected. The count includes the stream header.
            int sum = (limit.count >> 10);
            if (sum >= 64) {
                // Thrown before revision and data change, so the previously published data stays
                // in place.
                throw new RuntimeException("this publisher's data size is large than 64K,dataId="
                                           + getDataId() + ",clientId=" + getClientId());
            }
        } catch (IOException e) {
            throw new RuntimeException("Not serializable datum", e);
        } finally {
            try {
                os.close();
            } catch (Exception e) {
                ClientWorkerLog.warn("[Publish] io exception");
            }
        }
        //update version
        revision = revision.getUpdatedRevision();
        //update data
        data = _data;
        // Hands this publisher to its config worker as a REGISTE task; the new data reaches the
        // package only through assemble.
        WorkerFactory.getConfigWorker(this).put(
            new TaskEvent(this, TaskEvent.EventType.REGISTE));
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
        // Credentials missing from the registration fall back to system properties, and the
        // algorithm defaults to HmacSHA256.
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
        // Signing happens only when access key, secret key and instance id are all non-blank;
        // otherwise the package carries no auth attributes.
        if (!StringUtils.isBlank(accessKey) && !StringUtils.isBlank(secretKey)
            && !StringUtils.isBlank(instanceId)) {
            Long cacheTime = 300000l;
            String cacheTimeStr = System.getProperty("com.antcloud.mw.auth.cache.time");
            // isNumeric accepts digits only, so a negative or malformed property value keeps the
            // 300000 ms default.
            if (null != cacheTimeStr && StringUtils.isNumeric(cacheTimeStr)) {
                cacheTime = Long.valueOf(cacheTimeStr);
            }
            // Rounds the time down to a multiple of cacheTime, so the signature stays the same
            // within each window: at 1,000,123,456 ms with 300000, the quotient is 3333, giving
            // 999,900,000.
            Long timestamp = System.currentTimeMillis() / cacheTime * cacheTime;
            Credentials credentials = new BasicCredentials(accessKey, secretKey);
            // Signs instance id followed by the decimal timestamp, encoded with DEFAULT_CHARSET;
            // the signature is also stored on the registration for logging.
            String signature = HmacSHA256Signer.INSTANCE.sign(
                (instanceId + timestamp).getBytes(DEFAULT_CHARSET), credentials);
            registration.setSignature(signature);
            pack.setAttribute("!AccessKey", accessKey);
            pack.setAttribute("!Algorithm", algorithm);
            pack.setAttribute("!Signature", signature);
            pack.setAttribute("!Timestamp", String.valueOf(timestamp));
        }

        // The registration element is sent only until the publisher is registered.
        if (!isRegisted()) {
            pack.addElement(regPacket);
            String msg = String
                .format(
                    "[Assemble] Publisher regist for  dataId=%s  clientId=%s  appName=%s  instanceId=%s  registUUID=%s  processUUID=%s signature=%s",
                    registration.getDataId(), registration.getClientId(), appName,
                    registration.getInstanceId(), registration.getRegistUUID(),
                    registration.getProcessUUID(), registration.getSignature());
            ClientWorkerLog.info(msg);
        }

        // Data is sent only after at least one publish and while the server has acknowledged an
        // older revision than the current one.
        if (!revision.equals(initialRevision) && ackedRevision.isOlderThan(revision)) {
            String clientId = registration.getClientId();
            String dataId = registration.getDataId();
            NPublisherDataElement element = new NPublisherDataElement(dataId, clientId, revision);
            // When disabled, the element goes out with revision but no data.
            if (isEnabled()) {
                // A null or empty list is sent as one null datum.
                if (data == null || data.size() == 0) {
                    element.addDatum(null);
                } else {
                    element.addData(data);
                }
            }
            element.isTempElement = registration.isTempElement();
            // needAck asks the server to acknowledge, which is how ackedRevision can catch up and
            // stop resending.
            element.needAck = true;
            pack.addElement(element);

            String values = null;
            // Guarded because a datum's toString may throw, and data may be null; either case logs
            // an empty string.
            try {
                values = data.toString();
            } catch (Exception e) {
                ClientWorkerLog.warn("[Assemble] toString exception");
            }
            if (values == null) {
                values = "";
            }

            String msg = String
                .format(
                    "[Assemble] Publisher data for dataId=%s  clientId=%s appName=%s instanceId=%s version=rev.%s dataSize=%s enabled=%b data=%s",
                    dataId, clientId, appName, instanceId, revision,
                    (data != null ? String.valueOf(data.size()) : "null"), isEnabled(), values);
            ClientWorkerLog.info(msg);
        }
        return pack;
    }

    @Override
    public void reset() {
        super.reset();
    }

    public void unregister() {

        // Only the first call while enabled has any effect.
        if (super.isEnabled()) {
            super.unregister();
            // Non-temp publishers queue an UNREGISTE task; temp ones are only removed from the
            // register's local cache.
            if (!registration.isTempElement()) {
                WorkerFactory.getConfigWorker(this).put(
                    new TaskEvent(this, TaskEvent.EventType.UNREGISTE));

                String msg = String
                    .format("[Unregister] Publisher unregister for dataId=%s clientId=%s",
                        registration.getDataId(), registration.getClientId());
                ClientWorkerLog.info(msg);
            } else {
                //temp publisher register only
                WorkerFactory.getCacheByRegister(this).remove(getClientId());
            }

        }

    }
}
