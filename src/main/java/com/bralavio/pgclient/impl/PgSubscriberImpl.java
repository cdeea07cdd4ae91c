/*
 * Keeps one notification connection and a map of named channels. Connect opens the connection,
 * routes each notification to its channel by name, and sends LISTEN for every channel that has a
 * handler. When the connection closes while the subscriber is open, reconnect asks the policy for
 * a delay and tries again; a delay of zero or less ends the subscriber, which calls every
 * channel's end handler and then the close handler.
 */
package com.bralavio.pgclient.impl;

import com.bralavio.pgclient.PgConnectOptions;
import com.bralavio.pgclient.PgConnection;
import com.bralavio.pgclient.pubsub.PgChannel;
import com.bralavio.pgclient.pubsub.PgSubscriber;
import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class PgSubscriberImpl implements PgSubscriber {

  private final Vertx vertx;
  private final PgConnectOptions options;
  private final Map<String, ChannelImpl> channels = new ConcurrentHashMap<>();
  /**
   * Maps the retry count to a delay in milliseconds; the default of 0 ends the subscriber at the
   * first loss.
   */
  private Function<Integer, Long> reconnectPolicy = retries -> 0L;
  private Handler<Void> closeHandler;
  private volatile PgConnection conn;
  private volatile boolean closed;

  public PgSubscriberImpl(Vertx vertx, PgConnectOptions options) {
    this.vertx = vertx;
    this.options = options;
  }

  @Override
  public PgChannel channel(String name) {
    // Repeated calls with one name return the same channel, which outlives reconnections.
    return channels.computeIfAbsent(name, ChannelImpl::new);
  }

  @Override
  public PgSubscriber connect(Handler<AsyncResult<Void>> handler) {
    PgConnection.connect(vertx, options, ar -> {
      if (ar.succeeded()) {
        conn = ar.result();
        conn.notificationHandler(n -> {
          ChannelImpl channel = channels.get(n.getChannel());
          // Payloads that arrive while the channel is paused or has no handler are dropped, not
          // kept.
          if (channel != null && channel.handler != null && !channel.paused) {
            channel.handler.handle(n.getPayload());
          }
        });
        conn.closeHandler(v -> {
          if (!closed) {
            reconnect(0);
          }
        });
        // Also runs after each reconnect, so every channel with a handler listens again on the new
        // session.
        channels.values().forEach(ChannelImpl::listen);
      }
      handler.handle(ar.mapEmpty());
    });
    return this;
  }

  /** Asks the policy after a lost connection or a failed try, and closes for good when it won't retry. */
  private void reconnect(int retries) {
    conn = null;
    // Retries restart at 0 after each lost connection and grow by one after each failed try: with
    // retries -> 100L, a try follows every 100 milliseconds until one succeeds or the subscriber
    // closes.
    long delay = reconnectPolicy.apply(retries);
    if (delay > 0) {
      vertx.setTimer(delay, id -> {
        // close may have run while the timer waited.
        if (!closed) {
          connect(ar -> {
            if (ar.failed()) {
              reconnect(retries + 1);
            }
          });
        }
      });
    } else {
      end();
    }
  }

  private void end() {
    closed = true;
    conn = null;
    channels.values().forEach(channel -> {
      if (channel.endHandler != null) {
        channel.endHandler.handle(null);
      }
    });
    if (closeHandler != null) {
      closeHandler.handle(null);
    }
  }

  @Override
  public PgSubscriber reconnectPolicy(Function<Integer, Long> policy) {
    reconnectPolicy = policy;
    return this;
  }

  @Override
  public PgSubscriber closeHandler(Handler<Void> handler) {
    closeHandler = handler;
    return this;
  }

  @Override
  public PgConnection actualConnection() {
    return conn;
  }

  @Override
  public boolean closed() {
    return closed;
  }

  @Override
  public void close() {
    // Captured first because end clears conn; once closed is set, closing the connection no longer
    // starts a reconnect.
    PgConnection c = conn;
    if (!closed) {
      end();
    }
    if (c != null) {
      c.close();
    }
  }

  private class ChannelImpl implements PgChannel {

    private final String name;
    private Handler<String> handler;
    private Handler<Void> subscribeHandler;
    private Handler<Void> endHandler;
    private Handler<Throwable> exceptionHandler;
    private boolean paused;

    ChannelImpl(String name) {
      this.name = name;
    }

    /** LISTENs on the connection when there is one and the channel has a handler. */
    void listen() {
      PgConnection c = conn;
      if (c != null && handler != null) {
        // Quotes the name and doubles any inner double quote, so case and characters are kept: the
        // name a"b becomes LISTEN "a""b".
        c.query("LISTEN \"" + name.replace("\"", "\"\"") + "\"", ar -> {
          if (ar.failed()) {
            if (exceptionHandler != null) {
              exceptionHandler.handle(ar.cause());
            }
          } else if (subscribeHandler != null) {
            // Runs after each successful LISTEN, including those re-issued after a reconnect.
            subscribeHandler.handle(null);
          }
        });
      }
    }

    @Override
    public PgChannel subscribeHandler(Handler<Void> handler) {
      subscribeHandler = handler;
      return this;
    }

    @Override
    public PgChannel handler(Handler<String> handler) {
      this.handler = handler;
      // Before connect there is no connection yet; connect sends the LISTEN later.
      listen();
      return this;
    }

    @Override
    public PgChannel pause() {
      paused = true;
      return this;
    }

    @Override
    public PgChannel resume() {
      paused = false;
      return this;
    }

    @Override
    public PgChannel endHandler(Handler<Void> handler) {
      endHandler = handler;
      return this;
    }

    @Override
    public PgChannel exceptionHandler(Handler<Throwable> handler) {
      exceptionHandler = handler;
      return this;
    }
  }
}
