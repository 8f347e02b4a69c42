/*
 * Keeps the client's live registers in two concurrent maps keyed by client id, one for publishers
 * and one for subscribers of either subscriber interface. addRegister files each register by type,
 * the remove methods try the publisher map before the subscriber map, lookups by client id read a
 * map directly, and lookups by data id scan all values. The exist methods report whether an
 * enabled register already covers the same data id, scope and group, and getAll returns every
 * register with publishers first.
 */
package com.alipay.config.client.regist;

import com.alipay.config.client.Publisher;
import com.alipay.config.client.Register;
import com.alipay.config.client.Subscriber;
import com.alipay.config.client.SubscriberMulti;
import com.alipay.config.client.registration.AbstractRegistration;
import com.alipay.config.client.registration.PublisherRegistration;
import com.alipay.config.client.registration.Registration;
import com.alipay.config.client.registration.SubscriberRegistration;
import com.alipay.config.common.ScopeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

/**
 * register cache
 */
public class RegisterCache {

    /**
     * Client id to publisher; a later publisher with the same client id replaces the earlier one.
     */
    private Map<String, Publisher<Serializable>> pubMap = new ConcurrentHashMap<String, Publisher<Serializable>>();

    /**
     * Holds both Subscriber and SubscriberMulti instances; the typed lookups filter them with
     * instanceof.
     */
    private Map<String, Register>                subMap = new ConcurrentHashMap<String, Register>();

    public void addRegister(Register _r) {
        // Registers with a null or empty data id are ignored, as is any register that is neither a
        // publisher nor a subscriber.
        if (_r.getDataId() == null || _r.getDataId().length() == 0)
            return;

        if (_r instanceof Publisher) {
            // The cast relies on a publisher's registration being a PublisherRegistration.
            PublisherRegistration pr = (PublisherRegistration) _r.getRegistration();
            pubMap.put(pr.getClientId(), (Publisher<Serializable>) _r);

        } else if (_r instanceof Subscriber || _r instanceof SubscriberMulti) {
            SubscriberRegistration pr = (SubscriberRegistration) _r.getRegistration();
            subMap.put(pr.getClientId(), _r);
        }
    }

    public void remove(String clientId) {

        // A subscriber is removed only when no publisher had this client id; if both maps held the
        // id, the subscriber stays.
        if (pubMap.remove(clientId) == null) {
            subMap.remove(clientId);
        }
    }

    public void remove(Register _r) {

        String clientId = _r.getClientId();

        // Same rule as remove(String), using the register's own client id.
        if (pubMap.remove(clientId) == null) {
            subMap.remove(clientId);
        }
    }

    public Publisher<Serializable> getPublisherByClientId(String _clientId) {

        return pubMap.get(_clientId);
    }

    public Register getSubscriberByClientId(String _clientId) {

        return subMap.get(_clientId);
    }

    public List<Publisher<Serializable>> getPublisherByDataId(String _dataId) {
        // Returns a new list, which is empty when nothing matches.
        List<Publisher<Serializable>> pubList = new ArrayList<Publisher<Serializable>>();
        Collection<Publisher<Serializable>> coll = pubMap.values();

        for (Publisher<Serializable> p : coll) {
            if (p.getDataId().equals(_dataId))
                pubList.add(p);
        }
        return pubList;
    }

    public boolean existPublisher(Publisher<Serializable> pub, ScopeEnum _scope) {
        String dataId = pub.getDataId();
        Registration ration = pub.getRegistration();
        String groupId = ((AbstractRegistration) ration).getGroup();
        // A null group counts as DEFAULT_GROUP on both sides, so it matches an explicit
        // DEFAULT_GROUP, and groups compare ignoring case.
        if (groupId == null) {
            groupId = "DEFAULT_GROUP";
        }
        Collection<Publisher<Serializable>> collection = pubMap.values();
        for (Publisher<Serializable> p : collection) {
            if (StringUtils.equals(dataId, p.getDataId())) {
                // Only enabled publishers count, and pub itself counts when it is cached and
                // enabled.
                if (p.isEnabled()) {
                    ScopeEnum scope = p.getRegistration().getLocalAttribute(
                        "!scope");
                    Registration pubRation = p.getRegistration();
                    String curGroupId = ((AbstractRegistration) pubRation).getGroup();
                    if (curGroupId == null) {
                        curGroupId = "DEFAULT_GROUP";
                    }
                    // Scope is compared by identity, so a null scope matches only a null _scope.
                    if (scope == _scope) {
                        if (curGroupId.equalsIgnoreCase(groupId)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public List<Subscriber> getSubscriberByDataId(String _dataId) {
        List<Subscriber> subList = new ArrayList<Subscriber>();
        Collection<Register> coll = subMap.values();

        for (Register s : coll) {
            // Keeps only plain Subscriber instances; multi subscribers come from
            // getSubscriberMultiByDataId.
            if (s.getDataId().equals(_dataId) && s instanceof Subscriber)
                subList.add((Subscriber) s);
        }
        return subList;
    }

    /**
     * Same matching rules as existPublisher, applied to the subscriber map.
     */
    public boolean existSubscriber(Register sub, ScopeEnum _scope) {
        String dataId = sub.getDataId();
        Registration ration = sub.getRegistration();
        String groupId = ((AbstractRegistration) ration).getGroup();
        if (groupId == null) {
            groupId = "DEFAULT_GROUP";
        }
        Collection<Register> coll = subMap.values();
        for (Register s : coll) {
            if (StringUtils.equals(dataId, s.getDataId())) {
                if (s.isEnabled()) {
                    ScopeEnum scope = s.getRegistration().getLocalAttribute(
                        "!scope");
                    Registration pubRation = s.getRegistration();
                    String curGroupId = ((AbstractRegistration) pubRation).getGroup();
                    if (curGroupId == null) {
                        curGroupId = "DEFAULT_GROUP";
                    }
                    if (scope == _scope) {
                        if (curGroupId.equalsIgnoreCase(groupId)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public List<SubscriberMulti> getSubscriberMultiByDataId(String _dataId) {
        List<SubscriberMulti> subList = new ArrayList<SubscriberMulti>();
        Collection<Register> coll = subMap.values();

        for (Register s : coll) {
            if (s.getDataId().equals(_dataId) && s instanceof SubscriberMulti)
                subList.add((SubscriberMulti) s);
        }
        return subList;
    }

    public SubscriberMulti getSubscriberMultiByDataIdAndName(Register sub) {
        String _dataId = sub.getDataId();
        String _name = sub.getName();
        List<SubscriberMulti> subList = this.getSubscriberMultiByDataId(_dataId);

        for (SubscriberMulti s : subList) {
            // Returns the first enabled multi subscriber with the same data id and a null-tolerant
            // equal name, which may be sub itself; among several matches, map iteration order
            // decides.
            if (StringUtils.equals(_name, s.getName()) && s.isEnabled()) {
                return s;
            }
        }
        return null;
    }

    public List<Register> getAll() {
        List<Register> regist = new LinkedList<Register>();
        Collection<Publisher<Serializable>> colPub = pubMap.values();
        regist.addAll(colPub);
        // Only publishers are sorted, by ascending registration timestamp; subscribers are
        // appended afterwards in map order.
        Collections.sort(regist, new RegeisterComparator());
        Collection<Register> colSub = subMap.values();
        regist.addAll(colSub);

        return regist;
    }

    /**
     * Returns the live map, so changes a caller makes reach the cache.
     */
    public Map<String, Publisher<Serializable>> getPubMap() {
        return pubMap;
    }

    public Map<String, Register> getSubMap() {
        return subMap;
    }

    static class RegeisterComparator implements Comparator<Register> {

        public RegeisterComparator() {

        }

        public int compare(Register _regeist1, Register _regeist2) {
            long t1 = _regeist1.getRegistration().getTimeStamp();
            long t2 = _regeist2.getRegistration().getTimeStamp();

            // Returns only the sign of the timestamp difference: t1 = 5 and t2 = 3 gives 1, and
            // equal stamps give 0.
            long compareValue = t1 - t2;

            if (compareValue == 0)
                return 0;
            if (compareValue > 0)
                return 1;
            return -1;

        }

    }

}
