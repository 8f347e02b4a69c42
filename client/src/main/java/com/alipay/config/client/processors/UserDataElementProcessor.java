/*
 * Handles single-list subscription data the server pushes and hands it to matching subscribers in
 * the worker's cache. It logs a summary using the first client's scope and the first data item,
 * then rejects the element if its revision, data ID or data is null. Target IDs come from the
 * element, or from local subscribers of the data ID when the element lists none. Each enabled
 * subscriber whose revision the incoming one is not older than gets a new RevisedData with the
 * whole list and its positional tokens, and is queued on ObserverNotifier.
 */
package com.alipay.config.client.processors;

import com.alipay.config.client.Register;
import com.alipay.config.client.Subscriber;
import com.alipay.config.client.log.ConfigClientLog;
import com.alipay.config.client.regist.DefaultSubscriber;
import com.alipay.config.client.regist.RevisedData;
import com.alipay.config.client.work.ConfigClientWorker;
import com.alipay.config.client.work.ObserverNotifier;
import com.alipay.config.client.work.WorkerFactory;
import com.alipay.config.common.NRevision;
import com.alipay.config.common.ScopeEnum;
import com.alipay.config.common.protocol.NUserDataElement;

import java.util.List;

/**
*
* <pre>
*
*  处理服务端推送的订阅数据，并通知对应的订阅者
*
* </pre>
*
*/
public class UserDataElementProcessor<T extends NUserDataElement> implements
                                                                 ProtocolElementProcessor<T> {

    @Override
    public void process(T input, ConfigClientWorker worker) {

        NRevision revision = input.revision;
        String dataId = input.dataId;

        String[] clientIds = input.clientIds;
        List<Object> data = input.getActualData();

        ScopeEnum scope = ScopeEnum.zone; // 当subscriber还没有指定scope的时候，默认为zone级别的订阅

        if (clientIds != null && clientIds.length > 0) {
            //通过clientIds[0]找到订阅者
            Register register = WorkerFactory.getCacheByWorker(worker).getSubscriberByClientId(
                clientIds[0]);
            //读取订阅者的scope属性
            ScopeEnum st = register == null ? null : register.getRegistration()
                .getLocalAttribute("!scope");
            if (st != null) {
                scope = st;
            }
        }

        // The empty case logs only and does not stop processing. An empty but non-null list is
        // still delivered below.
        if (data == null || data.size() < 1) {
            ConfigClientLog.info("[SubscriberData] Received. (ID: " + dataId + ", Scope: "
                                 + scope.name() + ", Revision: " + revision + ", " + "Empty)");
        } else {
            // The reported size can differ from the actual list when the element is zipped, so the
            // warning applies only to unzipped elements.
            if (data.size() != input.size() && !input.isZip()) {
                ConfigClientLog
                    .info("[SubscriberData] Some unrecognized or corrupted data may be dropped. ID: "
                          + dataId
                          + " (Reported: "
                          + input.size()
                          + ", " + "Actual: " + data.size() + ")");
            }

            // The first item decides the log format: its text if it is a String, otherwise only
            // its class name.
            Object sample = data.get(0);

            StringBuilder buidler = new StringBuilder();
            if (clientIds != null) {
                for (String clientId : clientIds) {
                    buidler.append(";");
                    buidler.append(clientId);
                }
            }

            if (sample instanceof String) {
                ConfigClientLog.info("[SubscriberData] Received. (ID: " + dataId + ", " + "Scope: "
                                     + scope.name() + ", " + "Revision: " + revision + ", "
                                     + "Count: " + data.size() + ", " + "String[0]: " + sample
                                     + ") clientIds=[" + buidler.toString() + "]");
            } else {
                ConfigClientLog.info("[SubscriberData] Received. (ID: " + dataId + ", Scope:"
                                     + scope.name() + ", Revision: " + revision + ", Count: "
                                     + data.size() + ", Class[0]: "
                                     + sample.getClass().getSimpleName() + ") clientIds=["
                                     + buidler.toString() + "]");
            }
        }
        // These checks run after the summary log, so a rejected element may still have been logged
        // as received.
        if (revision == null || dataId == null || data == null) {
            ConfigClientLog.error("[SubscriberData] Protocol error in parsing UserDataElement! ID: "
                                  + dataId);
            return;
        }

        // An empty array is turned into null so that the fallback lookup below runs.
        if (clientIds != null && clientIds.length == 0) {
            ConfigClientLog
                .error("[SubscriberData] Empty client ID list in UserDataElement, try searching clients locally. ID: "
                       + dataId);
            clientIds = null;
        }

        // The local fallback takes every cached subscriber of this data ID. An empty result leaves
        // a zero-length array, so nothing is delivered.
        if (clientIds == null) {
            List<Subscriber> subList = WorkerFactory.getCacheByWorker(worker)
                .getSubscriberByDataId(dataId);
            clientIds = new String[subList.size()];
            int i = 0;
            for (Subscriber subscriber : subList) {
                clientIds[i++] = subscriber.getClientId();
            }
        }

        // The position i is shared with the token arrays through tokenAt. Token i belongs to the
        // client ID at index i.
        for (int i = 0; i < clientIds.length; i++) {
            String clientId = clientIds[i];
            if (clientId == null || clientId.length() <= 0) {
                ConfigClientLog
                    .error("[SubscriberData] Null or empty client ID in UserDataElement. ID: "
                           + dataId);
                continue;
            }
            Subscriber subscriber = (Subscriber) WorkerFactory.getCacheByWorker(worker)
                .getSubscriberByClientId(clientId);
            if (subscriber == null) {
                ConfigClientLog.warn("[SubscriberData] Subscriber not found. (" + "DataID: "
                                     + dataId + ", " + "ClientID:" + clientId + ")");
            } else {
                DefaultSubscriber sub = (DefaultSubscriber) subscriber;
                // Disabled subscribers are skipped without logging and keep their previous data.
                if (sub.isEnabled()) {
                    NRevision localRevision = sub.getRevisedData().getRevision();
                    // Incoming data that isOlderThan reports as older than the subscriber's
                    // current revision is discarded for that subscriber only.
                    if (revision.isOlderThan(localRevision)) {
                        ConfigClientLog
                            .warn("[SubscriberData] Data received with revision older than previous is discarded. ("
                                  + dataId + ", Rev." + revision + " < Rev." + localRevision + ")");
                        continue;
                    }
                    // The whole actual data list is delivered, unlike the multi-zone handler,
                    // which delivers only the first item.
                    RevisedData rd = new RevisedData(data, revision);
                    rd.setPublisherAppName(input.publisherAppName);
                    rd.setSubscriberEncryptToken(tokenAt(input.subscriberEncryptTokens, i));
                    rd.setPublisherEncryptToken(tokenAt(input.publisherEncryptTokens, i));
                    sub.setRevisedData(rd);
                    // Queuing hands notification of the subscriber's observers to
                    // ObserverNotifier.
                    ObserverNotifier.putSubscriber(sub);
                }
            }
        }
    }

    /**
     * The token of the subscriber at position i of the element's client IDs, if the array has one.
     */
    static byte[] tokenAt(byte[][] tokens, int i) {
        // A null array or an index past its end yields null. Example: with two tokens, i=2 gives
        // null, and i=1 gives the second token.
        return tokens != null && i < tokens.length ? tokens[i] : null;
    }
}
