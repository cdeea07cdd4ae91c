package com.bralavio.reactivex.pgclient.pubsub;

import com.bralavio.pgclient.PgConnectOptions;
import com.bralavio.reactivex.pgclient.PgConnection;

import io.reactivex.Completable;
import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.lang.reactivex.RxGen;
import io.vertx.lang.reactivex.TypeArg;
import io.vertx.reactivex.core.Vertx;
import io.vertx.reactivex.core.impl.AsyncResultCompletable;

import java.util.function.Function;

/**
 * A PostgreSQL client for receiving notifications.
 *
 * Postgres notifications are available through {@link PgChannel} streams, which can be obtained
 * with the {@link #channel(String)} method.
 *
 * <pre>
 * {@code
 * PgConnectOptions connectOptions = new PgConnectOptions()
 *     .setPort(5432)
 *     .setHost("the-host")
 *     .setDatabase("the-db")
 *     .setUser("user")
 *     .setPassword("secret");
 *
 * // Create a subscriber
 * PgSubscriber subscriber = PgSubscriber.subscriber(vertx, connectOptions);
 *
 * subscriber.connect(ar -> {
 *
 *   // Get a channel
 *   PgChannel channel = subscriber.channel("baz");
 *
 *   channel.handler(payload -> {
 *   });
 * });
 * }
 * </pre>
 *
 * The subscriber uses a single network {@link PgConnection} to receive the postgres {@code NOTIFY} messages,
 * when it is closed the network connection is closed too. The connection will be reconnected when it is lost,
 * check {@link #connect(Handler)} and {@link #reconnectPolicy(Function)}.
 */
@RxGen(com.bralavio.pgclient.pubsub.PgSubscriber.class)
public class PgSubscriber {

  public static final TypeArg<PgSubscriber> __TYPE_ARG = new TypeArg<>(    obj -> new PgSubscriber((com.bralavio.pgclient.pubsub.PgSubscriber)obj),
    PgSubscriber::getDelegate
  );

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PgSubscriber that = (PgSubscriber) o;
    return delegate.equals(that.delegate);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  private final com.bralavio.pgclient.pubsub.PgSubscriber delegate;
  
  public PgSubscriber(com.bralavio.pgclient.pubsub.PgSubscriber delegate) {
    this.delegate = delegate;
  }

  public com.bralavio.pgclient.pubsub.PgSubscriber getDelegate() {
    return delegate;
  }

  /**
   * Create a subscriber from the {@code options}.
   *
   * @param vertx the Vert.x instance
   * @param options the connect options
   * @return the created subscriber
   */
  public static PgSubscriber subscriber(Vertx vertx, PgConnectOptions options) { 
    // Unwraps the reactive Vertx to the core instance. The options are passed through unchanged
    // because PgConnectOptions has no wrapper.
    PgSubscriber ret = PgSubscriber.newInstance(com.bralavio.pgclient.pubsub.PgSubscriber.subscriber(vertx.getDelegate(), options));
    return ret;
  }

  /**
   * Get a channel for receiving postgres notifications.
   *
   * @param name the channel name
   * @return the channel
   */
  public PgChannel channel(String name) { 
    // Each call builds a new wrapper. Two wrappers of the same channel compare equal, but each one
    // caches its own Observable and Flowable.
    PgChannel ret = PgChannel.newInstance(this.delegate.channel(name));
    return ret;
  }

  /**
   * Connect to postgres and (re)connect when the connection is lost until {@link #close()} is called.
   *
   * The {@code handler} is called with {@code AsyncResult.succeed()} when a connection succeeded, otherwise with
   * {@code AsyncResult.failed()} with the failure.
   *
   * @param handler the handler notified of the connection
   * @return this object
   */
  public PgSubscriber connect(Handler<AsyncResult<Void>> handler) { 
    // The handler is passed straight through, so it sees every connection outcome the subscriber
    // reports.
    this.delegate.connect(handler);
    return this;
  }

  /**
   * Like {@link #connect(Handler)} but returns a {@code Completable}.
   *
   * @return the completable
   */
  public Completable rxConnect() { 
    // Nothing connects until the Completable is subscribed. Each subscription calls connect again,
    // so subscribing twice starts two connects.
    return new AsyncResultCompletable(handler -> {
      connect(handler);
    });
  }

  /**
   * Set the policy for reconnecting, the {@code policy} is consulted when the subscriber lost the connection.
   *
   * The policy will be call with a number of retries made (starting at 0), when the function returns a value greater
   * than 0, the connection will be reconnected after this value in milliseconds.
   *
   * @param policy the reconnect policy
   * @return this object
   */
  public PgSubscriber reconnectPolicy(Function<Integer, Long> policy) { 
    // Passes the retry count through unchanged. For example, retries -> retries < 3 ? 100L : 0L
    // reconnects after 100 ms on retries 0, 1 and 2, then stops because 0 is not greater than 0.
    this.delegate.reconnectPolicy(new Function<Integer, Long>() {
      @Override
      public Long apply(Integer arg) {
        Long ret = policy.apply(arg);
        return ret;
      }
    });
    return this;
  }

  /**
   * Set an handler called when the subscriber connection is definitely closed: all reconnections failed and the
   * subscriber cannot be reused.
   *
   * @param handler will be called when the connection is definitely closed
   * @return this object
   */
  public PgSubscriber closeHandler(Handler<Void> handler) { 
    this.delegate.closeHandler(handler);
    return this;
  }

  /**
   * @return the actual postgres connection
   */
  public PgConnection actualConnection() { 
    // Returns null, not a wrapper, when the subscriber reports no connection.
    PgConnection ret = PgConnection.newInstance(this.delegate.actualConnection());
    return ret;
  }

  /**
   * @return whether the subscriber is closed
   */
  public boolean closed() { 
    boolean ret = this.delegate.closed();
    return ret;
  }

  /**
   * Close the subscriber.
   *
   * Client resources are disposed and the actual connection is closed if any. Channel streams won't be
   * notified of any error after this point.
   */
  public void close() { 
    this.delegate.close();
  }


  /**
   * A null subscriber gives null rather than a wrapper.
   */
  public static PgSubscriber newInstance(com.bralavio.pgclient.pubsub.PgSubscriber arg) {
    return arg != null ? new PgSubscriber(arg) : null;
  }
}
