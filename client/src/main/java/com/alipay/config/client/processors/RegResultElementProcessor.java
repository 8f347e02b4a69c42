/*
 * Applies the server's verdict on a publisher or subscriber registration to the matching register
 * held in the receiving worker's cache. It finds the register by client ID and checks that the
 * data ID agrees. It then marks the register as registered when no error came back, and disables
 * it when the server refuses retries.
 */
package com.alipay.config.client.processors;

import com.alipay.config.client.Register;
import com.alipay.config.client.log.ConfigClientLog;
import com.alipay.config.client.regist.InternalRegeister;
import com.alipay.config.client.work.ConfigClientWorker;
import com.alipay.config.client.work.WorkerFactory;
import com.alipay.config.common.protocol.NDataClientRegResultElement;
import com.alipay.config.common.protocol.NPublisherRegResultElement;
import com.alipay.config.common.protocol.NSubscriberRegResultElement;

/**
 *
 * <pre>
 *
 * 判断注册数据是否已注册使用，并在是否同意注册情况中设置拒绝或重试机制
 *
 * </pre>
 *
 */
public class RegResultElementProcessor<T extends NDataClientRegResultElement> implements
                                                                             ProtocolElementProcessor<T> {

    @Override
    public void process(T input, ConfigClientWorker worker) {
        //初始化值
        String dataId = input.dataId;
        String clientId = input.clientId;
        Error error = input.error;
        String typeName = "";
        boolean refuseRetry = false;
        Register register = null;
        // Publisher results are matched only against publishers in the cache. A cached register
        // with a different data ID counts as not found, so a stale client ID never flips another
        // register's flags.
        if (input instanceof NPublisherRegResultElement) {
            typeName = "Publisher";
            refuseRetry = ((NPublisherRegResultElement) input).isRefuseRetry();
            register = WorkerFactory.getCacheByWorker(worker).getPublisherByClientId(clientId);
            if (register == null || !dataId.equals(register.getDataId())) {
                ConfigClientLog.error("[RegistResult] Publisher not founded in local cache, dataId="
                                      + dataId + " clientId=" + clientId + " serverHost="
                                      + worker.getSessionHost());
                return;
            }
        } else if (input instanceof NSubscriberRegResultElement) {
            typeName = "Subscriber";
            refuseRetry = ((NSubscriberRegResultElement) input).isRefuseRetry();
            register = WorkerFactory.getCacheByWorker(worker).getSubscriberByClientId(clientId);
            if (register == null || !dataId.equals(register.getDataId())) {
                ConfigClientLog.error("[RegistResult] Subscriber not founded in local cache, dataId="
                                      + dataId + " clientId=" + clientId + " serverHost="
                                      + worker.getSessionHost());
                return;
            }
        } else {
            typeName = "Unkown";
            ConfigClientLog.error("[RegistResult] Unknown data client register result for " + input);
            return;
        }
        if (error == null) {
            ConfigClientLog.info("[RegistResult] Registration of " + typeName
                                 + " is accepted , dataId=" + dataId + " clientId=" + clientId);
        } else {
            ConfigClientLog.warn("[RegistResult] Registration of " + typeName
                                 + " is refused: " + error + " ,dataId=" + dataId + " clientId="
                                 + clientId);
        }
        // Registration is marked only on success. A refused register keeps its current flag, so
        // another part of the client can try it again.
        if (error == null) {
            ((InternalRegeister)register).setRegisted(true);
        }

        // Applied independently of the error check. With error null and refuseRetry true, the
        // register ends up registered and disabled. With an error and refuseRetry true, it stays
        // unregistered and disabled.
        if (refuseRetry) {
            ((InternalRegeister)register).setEnabled(false);
        }
    }
}
