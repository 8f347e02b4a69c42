package com.alipay.config.client;

import static org.junit.Assert.fail;

import com.alipay.config.common.CommonConstant;

import configserver.StubConfigServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in server on the loopback ports, waits for what a test expects, and reads the
 * client log.
 */
public final class TestSupport {

    public static StubConfigServer startServer() throws IOException {
        return startServer(null, null);
    }

    public static StubConfigServer startServer(String accessKey, String secretKey)
                                                                              throws IOException {
        StubConfigServer server = new StubConfigServer("127.0.0.1", CommonConstant.serverPort,
            CommonConstant.httpServerPort, accessKey, secretKey);
        server.start();
        return server;
    }

    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /**
     * The client log, written under the loggingRoot that the build sets.
     */
    public static String clientLog() throws IOException {
        File file = new File(System.getProperty("loggingRoot"), "confreg/config.client.log");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "GBK") : "";
    }
}
