/*
 * Routes each element received from the server to its handler by element type. A static table maps
 * the name of each element's uid to one processor instance, and that table is filled once when the
 * class initializes. Callers pass an element to getProcessor and then call process on the result
 * with the receiving worker. Instances are shared by every element of the same type, so processors
 * must keep all per-call state in locals.
 */
package com.alipay.config.client.processors;

import com.alipay.config.common.protocol.NDataClientRegResultElement;
import com.alipay.config.common.protocol.NProtocolElement;
import com.alipay.config.common.protocol.NProtocolElementUid;
import com.alipay.config.common.protocol.NUserDataElement;
import com.alipay.config.common.protocol.NUserDataMultiElement;
import com.alipay.config.common.protocol.NUserDataResultElement;
import com.alipay.config.common.protocol.NVersionElement;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * <pre>
 *  对服务端响应protocolelement，生成相应  ProtocolElementProcessor
 * </pre>
 *
 */
public class ProcessorMananger {
    /**
     * Keyed by the uid enum constant's name() and filled only in the static block below, so any
     * uid missing from it leads getProcessor to throw.
     */
    static final Map<String, ProtocolElementProcessor> processors = new HashMap<String, ProtocolElementProcessor>();
    static {
        // One instance serves both publisher and subscriber registration results, because the
        // processor branches on the element's concrete class rather than on the uid.
        ProtocolElementProcessor<NDataClientRegResultElement> regResult = new RegResultElementProcessor<NDataClientRegResultElement>();
        processors.put(NProtocolElementUid.ELEMENT_PUBLISHER_REG_RESULT.name(), regResult);
        processors.put(NProtocolElementUid.ELEMENT_SUBSCRIBER_REG_RESULT.name(), regResult);

        ProtocolElementProcessor<NUserDataResultElement> userDataResult = new RegUserDataResultProcessor<NUserDataResultElement>();
        processors.put(NProtocolElementUid.ELEMENT_USER_DATA_RESULT.name(), userDataResult);
        processors.put(NProtocolElementUid.ELEMENT_USER_DATA.name(), new UserDataElementProcessor<NUserDataElement>());
        processors.put(NProtocolElementUid.ELEMENT_USERDATA_MULTI.name(), new UserDataElementMultiProcessor<NUserDataMultiElement>());
        // Elements whose uid is NULL get a processor that does nothing, so they are dropped
        // instead of raising the not-found error.
        processors.put(NProtocolElementUid.NULL.name(), new InvalidElementProcessor<NProtocolElement>());
        processors.put(NProtocolElementUid.ELEMENT_VERSION.name(), new VersionElementProcessor<NVersionElement>());
    }

    /**
     * Looks up by element.uid().name(). An unmapped uid throws RuntimeException naming it, and a
     * null element fails with NullPointerException before the lookup.
     */
    public static ProtocolElementProcessor getProcessor(NProtocolElement element) {
        ProtocolElementProcessor processor = processors.get(element.uid().name());
        if (processor == null) {
            throw new RuntimeException("not found Processor for " + element.uid().name());
        }
        return processor;
    }
}
