/*
 * Exercises the subscriber against a server, using a second, plain connection both to send NOTIFY
 * and to kill the listening backend. Payloads land in a blocking queue, and every successful
 * LISTEN releases the semaphore, so the tests can wait on both with a timeout.
 */
package com.bralavio.reactivex.pgclient.pubsub;

import com.bralavio.pgclient.PgConnection;
import examples.NotifyExample;
import io.reactivex.observers.TestObserver;
import io.reactivex.subscribers.TestSubscriber;
import io.vertx.reactivex.core.Vertx;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import static com.bralavio.pgclient.PgConnectionTest.connect;
import static com.bralavio.pgclient.PgConnectionTest.query;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

public class PgSubscriberTest {

  private final Vertx vertx = Vertx.vertx();
  private final BlockingQueue<String> payloads = new LinkedBlockingQueue<>();
  private final Semaphore listening = new Semaphore(0);
  private PgConnection sender;
  private final PgSubscriber subscriber = PgSubscriber.subscriber(vertx, NotifyExample.options());

  @Before
  public void connectSender() {
    sender = connect(vertx.getDelegate());
  }

  @After
  public void close() {
    sender.close();
    vertx.close();
  }

  /** Connects and listens on {@code name}, queueing the payloads. */
  private PgChannel listen(String name) throws InterruptedException {
    // Connecting before the handler is set makes the handler's LISTEN go out at once; the
    // semaphore then confirms it succeeded.
    subscriber.rxConnect().blockingAwait(10, SECONDS);
    PgChannel channel = subscriber.channel(name).subscribeHandler(v -> listening.release()).handler(payloads::add);
    assertTrue(listening.tryAcquire(10, SECONDS));
    return channel;
  }

  private void terminateListener() {
    // Picks the backend in this database whose last statement began with LISTEN, other than the
    // sender's own session.
    query(sender, "SELECT pg_terminate_backend(pid) FROM pg_stat_activity"
      + " WHERE datname = current_database() AND pid <> pg_backend_pid() AND query LIKE 'LISTEN%'");
  }

  @Test
  public void receivesNotifications() throws Exception {
    PgChannel channel = listen("MixedCase");
    // The name is quoted, so its mixed case must survive; the two notifications from one query
    // arrive in order.
    query(sender, "NOTIFY \"MixedCase\", 'one'; NOTIFY \"MixedCase\", 'two'");
    assertEquals("one", payloads.poll(10, SECONDS));
    assertEquals("two", payloads.poll(10, SECONDS));

    TestSubscriber<String> flow = channel.toFlowable().test();
    query(sender, "NOTIFY \"MixedCase\", 'three'; NOTIFY \"MixedCase\", 'four'");
    flow.awaitCount(2).assertValues("three", "four");
    subscriber.close();

    // blockingGet on the Completable returns the error; the server's rejection arrives during
    // startup and fails the connect.
    Throwable failure = PgSubscriber.subscriber(vertx, NotifyExample.options().setPassword("wrong"))
      .rxConnect().blockingGet();
    assertTrue(failure.getMessage(), failure.getMessage().contains("password authentication failed"));
  }

  @Test
  public void reconnectsByPolicyUntilClosed() throws Exception {
    subscriber.reconnectPolicy(retries -> 100L);
    listen("news");
    PgConnection first = subscriber.actualConnection().getDelegate();
    terminateListener();
    // A second release means the new connection has issued LISTEN again after the 100 millisecond
    // delay.
    assertTrue(listening.tryAcquire(10, SECONDS));
    assertNotSame(first, subscriber.actualConnection().getDelegate());
    query(sender, "NOTIFY news, 'again'");
    assertEquals("again", payloads.poll(10, SECONDS));

    subscriber.close();
    // Closing ends the subscriber for good and clears its connection.
    assertTrue(subscriber.closed());
    assertNull(subscriber.actualConnection());
  }

  @Test
  public void closesForGoodWithDefaultPolicy() throws Exception {
    CountDownLatch closed = new CountDownLatch(1);
    subscriber.closeHandler(v -> closed.countDown());
    TestObserver<String> observer = listen("news").toObservable().test();
    // With the default policy the first loss ends the subscriber, which runs the close handler and
    // completes the channel stream.
    terminateListener();
    assertTrue(closed.await(10, SECONDS));
    observer.awaitTerminalEvent(10, SECONDS);
    observer.assertComplete();
    assertTrue(subscriber.closed());
    assertNull(subscriber.actualConnection());
  }
}
