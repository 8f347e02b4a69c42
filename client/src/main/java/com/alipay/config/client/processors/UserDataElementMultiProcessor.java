/*
 * Handles multi-zone data the server pushes and hands it to the matching multi-zone subscribers in
 * the worker's cache. First it logs the element, reading scope from the first client's
 * registration, counting entries per zone and unpacking the zone lists of the first data item. It
 * then validates the element and resolves target client IDs, either from the element or, when none
 * are given, from local subscribers of the data ID. Each enabled subscriber whose revision is not
 * newer gets a fresh revised-data wrapper and is queued on ObserverNotifier.
 */
package com.alipay.config.client.processors;

import com.alipay.config.client.Register;
import com.alipay.config.client.SubscriberMulti;
import com.alipay.config.client.log.ConfigClientLog;
import com.alipay.config.client.regist.DefaultSubscriberMulti;
import com.alipay.config.client.regist.RevisedDataMulti;
import com.alipay.config.client.work.ConfigClientWorker;
import com.alipay.config.client.work.ObserverNotifier;
import com.alipay.config.client.work.WorkerFactory;
import com.alipay.config.common.NRevision;
import com.alipay.config.common.ScopeEnum;
import com.alipay.config.common.protocol.NUserDataMulti;
import com.alipay.config.common.protocol.NUserDataMultiElement;

import java.util.Collection;
import java.util.List;
import java.util.Set;

	/**
	*
	* <pre>
	*
	*  处理服务端推送的多zone订阅数据，并通知对应的订阅者
	*
	* </pre>
	*
	*/
public class UserDataElementMultiProcessor<T extends NUserDataMultiElement> implements
                                                                          ProtocolElementProcessor<T> {

    @SuppressWarnings("unchecked")
    @Override
    public void process(T input, ConfigClientWorker worker) {

        NRevision revision = input.revision;
        String dataId = input.dataId;

        String[] clientIds = input.clientIds;
        // The actual data list, not the size the element reports, drives both the empty check and
        // the delivered value.
        List<Object> data = input.getActualData();
        //	    当subscriber还没有指定scope的时候，默认为zone级别的订阅
        ScopeEnum scope = ScopeEnum.zone;
        NUserDataMulti multiValue = null;

        // Scope only feeds the log lines. It is read from the first client's registration
        // attribute "!scope" and stays zone when that client is not held or the attribute is unset.
        if (clientIds != null && clientIds.length > 0) {
            Register register = WorkerFactory.getCacheByWorker(worker).getSubscriberByClientId(
                clientIds[0]);
            ScopeEnum st = register == null ? null : register.getRegistration()
                .getLocalAttribute("!scope");
            if (st != null) {
                scope = st;
            }
        }
        // A null or empty list skips unpacking, and multiValue stays null for later use.
        if (data == null || data.size() < 1) {
            ConfigClientLog.info("[SubscriberMultiData] Received. (ID: " + dataId + ", Scope: "
                                 + scope.name() + ", Revision: " + revision + ", " + "Empty)");
        } else {
            // A mismatch between reported and actual size is only logged when the element is not
            // zipped. Zipped elements are expected to differ.
            if (data.size() != input.size() && !input.isZip()) {
                ConfigClientLog
                    .info("[SubscriberMultiData] Some unrecognized or corrupted data may be dropped. ID: "
                          + dataId
                          + " (Reported: "
                          + input.size()
                          + ", " + "Actual: " + data.size() + ")");
            }

            // Only this first item of the data list is unpacked and later delivered to
            // subscribers. Any further items are not passed on.
            Object sample = data.get(0);

            // Builds a string like ";c1;c2" from the element's client IDs, for the log line only.
            StringBuilder buidler = new StringBuilder();
            if (clientIds != null) {
                for (String clientId : clientIds) {
                    buidler.append(";");
                    buidler.append(clientId);
                }
            }

            multiValue = (NUserDataMulti) sample;
            // The zone lists are unpacked in place before the counting below, so the logged counts
            // reflect the unpacked lists.
            extractShelteredDataNoZip(multiValue);
            // 查看内容信息
            if (sample instanceof NUserDataMulti) {

                NUserDataMulti multiData = (NUserDataMulti) sample;
                String keyValue = null;
                StringBuilder statics = new StringBuilder();

                // Produces counts such as " a=2  b=0 " for zones a=[x,y] and b=[]. keyValue is
                // taken from the first non-empty zone in the map's iteration order, here "a=x" if
                // that zone's first value is a String.
                if (multiData.getZoneData() != null) {
                    int size = 0;
                    Set<String> keys = multiData.getZoneData().keySet();
                    if (keys != null) {
                        for (String key : keys) {
                            List<Object> values = (List<Object>) multiData
                                .getZoneData().get(key);
                            size = 0;
                            if (values != null) {
                                size = values.size();
                            }
                            if (size > 0 && keyValue == null) {
                                if (values.get(0) instanceof String) {
                                    keyValue = key + "=" + values.get(0);
                                } else {
                                    keyValue = "value is not string ,can't print! ";
                                }
                            }
                            statics.append(" ").append(key).append("=").append(size).append(" ");
                        }
                    }
                }
                ConfigClientLog.info("[SubscriberMultiData] Received. (ID: " + dataId + ", "
                                     + "Scope: " + scope.name() + ", Revision: " + revision
                                     + ", Count: " + statics + ", String[0]: "
                                     + (keyValue != null ? keyValue : "") + ") clientIds=[" + buidler
                                         .toString() + "],");

            }
        }
        // Validation comes after logging, so the log can show a null ID or revision for an element
        // that is then rejected here.
        if (revision == null || dataId == null || data == null) {
            ConfigClientLog.error("[SubscriberMultiData] Protocol error in parsing UserDataElement! "
                                  + "ID: " + dataId);
            return;
        }

        // An empty array is turned into null so the fallback below looks up subscribers locally.
        if (clientIds != null && clientIds.length == 0) {
            ConfigClientLog
                .error("[SubscriberMultiData] Empty client ID list in UserDataElement, try searching clients locally. ID: "
                       + dataId);
            clientIds = null;
        }

        if (clientIds == null || clientIds.length == 0) {
            // The fallback builds IDs from every cached multi-zone subscriber of this data ID. If
            // there are none, the loop below does nothing.
            List<SubscriberMulti> subList = WorkerFactory.getCacheByWorker(worker)
                .getSubscriberMultiByDataId(dataId);
            clientIds = new String[subList.size()];
            int i = 0;
            for (SubscriberMulti subscriber : subList) {
                clientIds[i++] = subscriber.getClientId();
            }
        }

        // The index i also selects each subscriber's encryption tokens. This means the token
        // arrays are positional to clientIds, including when the IDs were rebuilt locally.
        for (int i = 0; i < clientIds.length; i++) {
            String clientId = clientIds[i];
            if (clientId == null || clientId.length() <= 0) {
                ConfigClientLog
                    .error("[SubscriberMultiData] Null or empty client ID in UserDataElement. ID: "
                           + dataId);
                continue;
            }
            SubscriberMulti subscriber = (SubscriberMulti) WorkerFactory
                .getCacheByWorker(worker).getSubscriberByClientId(clientId);
            if (subscriber == null) {
                ConfigClientLog.warn("[SubscriberMultiData] Subscriber not found. (" + "DataID: "
                                     + dataId + ", " + "ClientID:" + clientId + ")");
            } else {
                DefaultSubscriberMulti sub = (DefaultSubscriberMulti) subscriber;
                // Disabled subscribers are skipped without a log line and keep their previous
                // data.
                if (sub.isEnabled()) {
                    NRevision localRevision = sub.getRevisedData().getRevision();
                    // Only a revision that isOlderThan reports as older than the subscriber's
                    // current one is dropped. The loop then moves on to the next client.
                    if (revision.isOlderThan(localRevision)) {
                        ConfigClientLog
                            .warn("[SubscriberMultiData] Data received with revision older than previous is discarded. ("
                                  + dataId
                                  + ", Rev."
                                  + revision
                                  + " < Rev."
                                  + localRevision + ")");
                        continue;
                    }
                    // Each subscriber gets its own wrapper, but all of them share the same
                    // multiValue object.
                    RevisedDataMulti rd = new RevisedDataMulti(multiValue, revision);
                    rd.setPublisherAppName(input.publisherAppName);
                    rd.setSubscriberEncryptToken(
                        UserDataElementProcessor.tokenAt(input.subscriberEncryptTokens, i));
                    rd.setPublisherEncryptToken(
                        UserDataElementProcessor.tokenAt(input.publisherEncryptTokens, i));
                    sub.setRevisedData(rd);
                    // Delivery to observers happens through ObserverNotifier, not on this thread.
                    ObserverNotifier.putSubscriber(sub);
                }
            }
        }

    }

    /**
     * Unpacks each zone's value list in place by passing it to
     * NUserDataMultiElement.extractShelteredDataNoZip.
     */
    @SuppressWarnings("unchecked")
    private static void extractShelteredDataNoZip(NUserDataMulti multiValue) {

        Collection<List<Object>> collection = multiValue.getZoneData().values();

        for (List<Object> value : collection) {
            NUserDataMultiElement.extractShelteredDataNoZip(value);
        }
    }
}
