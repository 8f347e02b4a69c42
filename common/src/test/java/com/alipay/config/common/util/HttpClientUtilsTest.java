/*
 * Starts a JDK HttpServer on a free loopback port that answers with the request's config-sdk
 * header, a colon and the request body. It then posts "ping" through HttpClientUtils to check that
 * createHttpPost sets that header to "alipay" and that getResponse yields the whole answer.
 */
package com.alipay.config.common.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Scanner;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.junit.Test;

public class HttpClientUtilsTest {

    @Test
    public void postsWithTheSdkHeaderAndReadsTheWholeAnswer() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress
            .getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // body as one token.
                String body = exchange.getRequestHeaders().getFirst("config-sdk") + ":"
                              + new Scanner(exchange.getRequestBody(), "UTF-8")
                                  .useDelimiter("\\A").next();
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        try {
            HttpPost post = HttpClientUtils.createHttpPost("http://127.0.0.1:"
                                                           + server.getAddress().getPort() + "/");
            post.setEntity(new StringEntity("ping"));
            InputStream response = HttpClientUtils.getResponse(post);
            assertEquals("alipay:ping", new Scanner(response, "UTF-8").useDelimiter(
                "\\A").next());
        } finally {
            // stop(0) shuts the server at once, even when the assertion fails.
            server.stop(0);
        }
    }
}
