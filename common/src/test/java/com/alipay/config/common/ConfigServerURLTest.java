/*
 * Checks how ConfigServerURL splits "host[:port][?query]" text, what it falls back to when the
 * port or priority is missing, and that setProperty changes toString but leaves host and port as
 * they were.
 */
package com.alipay.config.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConfigServerURLTest {

    @Test
    public void parsesHostPortAndQuery() throws Exception {
        // Only the first '=' of a pair splits key from value, so a=b=c gives "b=c"; a bare key
        // such as flag maps to the empty string.
        ConfigServerURL url = new ConfigServerURL("10.1.2.3:9603?priority=2&a=b=c&flag");
        assertEquals("10.1.2.3", url.getHost());
        assertEquals(9603, url.getPort());
        assertEquals("2", url.getProperty("priority"));
        assertEquals("b=c", url.getProperty("a"));
        assertEquals("", url.getProperty("flag"));
    }

    @Test
    public void fallsBackToServerPortAndDefaultPriority() throws Exception {
        ConfigServerURL url = new ConfigServerURL("confreg.host");
        assertEquals(CommonConstant.serverPort, url.getPort());
        assertEquals("confreg.host:9600", url.getServerId());
        assertEquals("0", url.getProperty(ConfigServerURL.KEY_PRIORITY));
        assertEquals("remoting://confreg.host", url.toString());
    }

    @Test
    public void setPropertyRewritesTheQuery() throws Exception {
        ConfigServerURL url = new ConfigServerURL("host:1234?x=1");
        url.setProperty("x", "2");
        // A null value still puts the key into the query; the check stops at "nothing=", so what
        // is written after the '=' is left open.
        url.setProperty("nothing", null);
        String text = url.toString();
        assertTrue(text, text.startsWith("remoting://host:1234?"));
        assertTrue(text, text.contains("x=2"));
        assertTrue(text, text.contains("nothing="));
        assertEquals("host", url.getHost());
        assertEquals(1234, url.getPort());
    }
}
