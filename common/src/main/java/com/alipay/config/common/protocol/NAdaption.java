package com.alipay.config.common.protocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation indicates how this Protocol Element should be handled if
 * the other party of the connection doesn't support it. This contract is used
 * to provide <i>BEST EFFORT</i> compatibility between different versions by
 * sub protocols. The semantics of network communication should be kept intact
 * whatsoever.
 * 
 * <p>
 * When received a Protocol Element which the other party does not understand,
 * it could be handled by one of the following policy.
 * <ol>
 * <li>DROP: The element is just ignored and dropped;</li>
 * <li>NONE: The element is demanded essential to the communication or else
 * the connection will be breakup;</li>
 * </ol>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(java.lang.annotation.ElementType.TYPE)
public @interface NAdaption {

    public static enum Policy {
        /**
         * The message <b>SHOULD</b> never be dropped, which means that the
         * communication sessions should never handle such element. That is,
         * whenever a message containing this element is decoded, the
         * connection which the message belongs to <b>SHOULD</b> be broke up
         * cleanly. The message of this policy <b>SHALL</b> be handled by
         * upper layer protocols reactively.
         */
        NONE,

        /**
         * Just drop the element.
         */
        DROP,

        /**
         * Used for {@link NAttributeElement}.
         */
        SPECIAL,
    };

    Policy value();
}
