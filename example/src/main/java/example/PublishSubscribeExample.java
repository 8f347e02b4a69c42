/*
 * Registers a subscriber and a publisher on the same data id and publishes the command-line
 * arguments. It waits up to 30 seconds for the subscriber's observer to see that set, then
 * unregisters both and exits with 0 on success and 1 otherwise.
 */
package example;

import com.alipay.config.client.Publisher;
import com.alipay.config.client.PublisherRegistrar;
import com.alipay.config.client.Subscriber;
import com.alipay.config.client.SubscriberDataObserver;
import com.alipay.config.client.SubscriberRegistrar;
import com.alipay.config.client.registration.PublisherRegistration;
import com.alipay.config.client.registration.SubscriberRegistration;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Publishes its arguments and prints them as its own subscriber receives them. The server comes
 * from the setting com.alipay.confreg.url.
 */
public class PublishSubscribeExample {

    public static void main(String[] args) throws InterruptedException {
        final List<String> published = Arrays.asList(args);
        // Counted down by the observer once the published values arrive; main waits on it.
        final CountDownLatch received = new CountDownLatch(1);
        String dataId = "example.data";

        // in cloud mode the workers are keyed, and the registrations signed, by the instance id
        String instanceId = System.getProperty("com.alipay.instanceid");

        SubscriberRegistration subscriberRegistration = new SubscriberRegistration(
            "example-subscriber", dataId);
        subscriberRegistration.setInstanceId(instanceId);
        Subscriber subscriber = SubscriberRegistrar.register(subscriberRegistration);
        subscriber.setDataObserver(new SubscriberDataObserver() {
            public void handleData(String id, List<Object> data) {
                System.out.println("received " + id + ": " + data);
                // The wait ends only for a list with as many items as there are arguments and
                // holding each of them; args x y match data [y, x].
                if (data.containsAll(published) && data.size() == published.size()) {
                    received.countDown();
                }
            }
        });

        PublisherRegistration<String> publisherRegistration = new PublisherRegistration<String>(
            "example-publisher", dataId);
        publisherRegistration.setInstanceId(instanceId);
        Publisher<String> publisher = PublisherRegistrar.register(publisherRegistration);
        // Publishing comes after the subscriber and its observer are set up, so the observer is in
        // place before the data goes out.
        publisher.publishAll(published);

        boolean done = received.await(30, TimeUnit.SECONDS);
        PublisherRegistrar.unRegister(publisher);
        SubscriberRegistrar.unRegister(subscriber);
        System.out.println(done ? "done" : "nothing received in 30 s");
        // System.exit ends the process even if non-daemon threads are still running.
        System.exit(done ? 0 : 1);
    }
}
