/*
 * Counterpart of Subscriber for multi-element data: its observers and peekData use NUserDataMulti
 * instead of a list, while the app-name and token peeks match Subscriber.
 */
package com.alipay.config.client;

import com.alipay.config.common.protocol.NUserDataMulti;

public interface SubscriberMulti extends Register {
    public void setDataObserver(SubscriberDataObserverMulti dataObserver);
    public void setSecureDataObserver(SecureSubscriberDataObserverMulti secureDataObserver);
    public SubscriberDataObserverMulti getDataObserver();
    public SecureSubscriberDataObserverMulti getSecureDataObserver();
    public NUserDataMulti peekData();
    public String peekPublisherAppName();
    public byte[] peekSubscriberEncryptToken();
    public byte[] peekPublisherEncryptToken();
}
