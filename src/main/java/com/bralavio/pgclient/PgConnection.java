/*
 * Public face of a PostgreSQL connection: connect opens it asynchronously, query runs SQL text and
 * yields its rows, and the handlers receive notifications and the close.
 */
package com.bralavio.pgclient;

import com.bralavio.pgclient.impl.PgConnectionImpl;
import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;

import java.util.List;

/**
 * A network connection to a PostgreSQL server.
 */
public interface PgConnection {

  static void connect(Vertx vertx, PgConnectOptions options, Handler<AsyncResult<PgConnection>> handler) {
    PgConnectionImpl.connect(vertx, options, handler);
  }

  /**
   * Results come back in the order the queries were sent.
   */
  PgConnection query(String sql, Handler<AsyncResult<List<Row>>> handler);

  PgConnection notificationHandler(Handler<PgNotification> handler);

  PgConnection closeHandler(Handler<Void> handler);

  void close();
}
