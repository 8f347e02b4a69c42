/*
 * Runs the client in cloud mode by setting the environment, instance and datacenter properties and
 * a two-entry server list before a StubConfigServer that checks access and secret keys starts. One
 * test shows that registrations signed with the right secret exchange data, while one signed with
 * a wrong secret is refused and its value never reaches the subscriber. The other test shows that
 * changing the server-list property at runtime replaces the worker's server list.
 */
package com.alipay.config.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.config.client.regist.InternalRegeister;
import com.alipay.config.client.registration.AbstractRegistration;
import com.alipay.config.client.registration.PublisherRegistration;
import com.alipay.config.client.registration.SubscriberRegistration;
import com.alipay.config.client.work.ServerAddress;
import com.alipay.config.client.work.WorkerFactory;
import com.antcloud.antvip.client.AntVipCommonClient;

import configserver.StubConfigServer;

import java.util.Iterator;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CloudModeTest {

    private static StubConfigServer server;

    @BeforeClass
    public static void cloudMode() throws Exception {
        // All four properties are set before any registration in this class is made.
        System.setProperty("com.alipay.env", "shared");
        System.setProperty("com.alipay.instanceid", "instance-1");
        System.setProperty("com.alipay.ldc.datacenter", "dc1");
        // Each entry reads host:port:datacenter, and dc1 matches the datacenter property set
        // above.
        System.setProperty(AntVipCommonClient.SERVERS_PROPERTY,
            "127.0.0.1:9600:dc1,127.0.0.1:9601:dc2");
        server = TestSupport.startServer("access-key", "secret-key");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Fills in the instance ID and access key that every registration here shares. Only the secret
     * varies, so the caller chooses between a matching and a wrong signature. The same
     * registration is returned for chaining.
     */
    private static <T extends AbstractRegistration> T signed(T registration, String secretKey) {
        registration.setInstanceId("instance-1");
        registration.setAccessKey("access-key");
        registration.setSecretKey(secretKey);
        return registration;
    }

    @Test
    public void signedRegistrationsExchangeDataAndAWrongSecretIsRefused() throws Exception {
        Publisher<String> publisher = PublisherRegistrar.register(signed(
            new PublisherRegistration<String>("signed", "cloud.data"), "secret-key"));
        publisher.publish("x");
        // forged publishes "forged" under the same dataId, and the test later expects the
        // subscriber to still see only "x".
        final Publisher<String> forged = PublisherRegistrar.register(signed(
            new PublisherRegistration<String>("forged", "cloud.data"), "wrong-key"));
        forged.publish("forged");
        Subscriber subscriber = SubscriberRegistrar.register(signed(new SubscriberRegistration(
            "sub", "cloud.data"), "secret-key"));

        PublishSubscribeTest.awaitData(subscriber, "x");
        // The cache is looked up by the instance ID, and the subscriber must be the very object
        // found under instance-1.
        assertTrue(WorkerFactory.getALLCache().get("instance-1").getSubscriberByClientId(
            subscriber.getClientId()) == subscriber);
        // The refusal is only visible as a log line naming the forged publisher's client ID, so
        // the test polls the log until that line appears.
        TestSupport.await("the refusal", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return TestSupport.clientLog().contains(
                    "Registration of Publisher is refused: java.lang.Error: signature does not"
                            + " match ,dataId=cloud.data clientId=" + forged.getClientId());
            }
        });
        // A refused publisher is left unregistered.
        assertFalse(((InternalRegeister<?>) forged).isRegisted());
        // Checking again after the refusal shows that the forged value never joined the
        // subscriber's data.
        PublishSubscribeTest.awaitData(subscriber, "x");
    }

    @Test
    public void aChangedAddressSettingReachesTheServerList() throws Exception {
        final Publisher<String> publisher = PublisherRegistrar.register(signed(
            new PublisherRegistration<String>("listed", "cloud.list"), "secret-key"));
        publisher.publish("x");
        TestSupport.await("the publisher", new Callable<Boolean>() {
            public Boolean call() {
                return ((InternalRegeister<?>) publisher).isDone();
            }
        });

        System.setProperty(AntVipCommonClient.SERVERS_PROPERTY,
            "localhost:9600:dc1,127.0.0.1:9601:dc2");
        TestSupport.await("the changed server list", new Callable<Boolean>() {
            public Boolean call() {
                Iterator<ServerAddress> servers = WorkerFactory.getConfigWorker(publisher)
                    .getConnection().getServerListManager().iterator();
                // Only localhost:9600 is expected, with nothing after it, so the dc2 server must
                // not appear in the list.
                return "localhost:9600".equals(servers.next().getRpcUrl()) && !servers.hasNext();
            }
        });
        // The change must also be reported in the client log.
        assertEquals(true, TestSupport.clientLog().contains(
            "[Internal] Server list changed from AntVip entries"));
    }
}
