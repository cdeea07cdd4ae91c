/*
 * Entry point for notification subscriptions: subscriber builds the implementation, channels are
 * obtained by name, and connect starts listening.
 */
package com.bralavio.pgclient.pubsub;

import com.bralavio.pgclient.PgConnectOptions;
import com.bralavio.pgclient.PgConnection;
import com.bralavio.pgclient.impl.PgSubscriberImpl;
import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;

import java.util.function.Function;

/**
 * A PostgreSQL client for receiving notifications through {@link PgChannel} streams.
 */
public interface PgSubscriber {

  static PgSubscriber subscriber(Vertx vertx, PgConnectOptions options) {
    return new PgSubscriberImpl(vertx, options);
  }

  PgChannel channel(String name);

  PgSubscriber connect(Handler<AsyncResult<Void>> handler);

  /**
   * The policy gets the number of failed tries since the connection was lost and returns a delay
   * in milliseconds; zero or less closes for good.
   */
  PgSubscriber reconnectPolicy(Function<Integer, Long> policy);

  PgSubscriber closeHandler(Handler<Void> handler);

  PgConnection actualConnection();

  boolean closed();

  void close();
}
