package com.bralavio.pgclient.pubsub;

import io.vertx.core.Handler;
import io.vertx.core.streams.ReadStream;

/**
 * A stream of the payloads of the PostgreSQL notifications of one channel.
 */
public interface PgChannel extends ReadStream<String> {

  /**
   * Called after each successful LISTEN, again after every reconnection.
   */
  PgChannel subscribeHandler(Handler<Void> handler);
}
