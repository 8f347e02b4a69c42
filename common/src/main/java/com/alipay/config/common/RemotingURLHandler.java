package com.alipay.config.common;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The handler behind every {@link ConfigServerURL}: it parses remoting URLs, gives them the
 * server port as their default port and lets their query be rewritten.
 */
public class RemotingURLHandler extends URLStreamHandler {

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        throw new IOException("Remoting URLs are not opened as streams: " + u);
    }

    @Override
    protected int getDefaultPort() {
        return CommonConstant.serverPort;
    }

    /**
     * Replaces the query of an URL made with this handler, keeping every other part.
     */
    public void setQuery(URL u, String query) {
        setURL(u, u.getProtocol(), u.getHost(), u.getPort(), u.getAuthority(), u.getUserInfo(),
            u.getPath(), query, u.getRef());
    }
}
