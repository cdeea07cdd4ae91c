/*
 * Adapts a raw pgclient notification channel to the Vert.x Rx ReadStream of String payloads.
 * Handler setters and pause and resume forward to the delegate and return this wrapper for
 * chaining. toObservable and toFlowable each build their Rx view from the raw delegate on first
 * use and cache it under the instance lock, so later calls return the same object. Equality and
 * hashing depend only on the delegate.
 */
package com.bralavio.reactivex.pgclient.pubsub;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.vertx.core.Handler;
import io.vertx.lang.reactivex.RxGen;
import io.vertx.lang.reactivex.TypeArg;
import io.vertx.reactivex.FlowableHelper;
import io.vertx.reactivex.ObservableHelper;
import io.vertx.reactivex.core.streams.ReadStream;

/**
 * A Vert.x {@link io.vertx.reactivex.core.streams.ReadStream} of PostgreSQL notifications for a channel.
 */
@RxGen(com.bralavio.pgclient.pubsub.PgChannel.class)
public class PgChannel implements ReadStream<String> {

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PgChannel that = (PgChannel) o;
    return delegate.equals(that.delegate);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  public static final TypeArg<PgChannel> __TYPE_ARG = new TypeArg<>(    obj -> new PgChannel((com.bralavio.pgclient.pubsub.PgChannel)obj),
    PgChannel::getDelegate
  );

  private final com.bralavio.pgclient.pubsub.PgChannel delegate;
  /**
   * The cached Rx views are null until their first request and are set at most once afterwards.
   */
  private Observable<String> observable;
  private Flowable<String> flowable;
  
  public PgChannel(com.bralavio.pgclient.pubsub.PgChannel delegate) {
    this.delegate = delegate;
  }
  @Override
  public com.bralavio.pgclient.pubsub.PgChannel getDelegate() {
    return delegate;
  }

  /**
   * Synchronized so two threads calling at once cannot each build a separate observable; the
   * flowable method follows the same pattern.
   */
  public synchronized Observable<String> toObservable() {
    if (observable == null) {
      // Built from the raw delegate rather than from this wrapper, so the Rx view works on the
      // underlying stream.
      observable = ObservableHelper.toObservable(getDelegate());
    }
    return observable;
  }

  public synchronized Flowable<String> toFlowable() {
    if (flowable == null) {
      flowable = FlowableHelper.toFlowable(getDelegate());
    }
    return flowable;
  }

  /**
   * Set an handler called when the channel is actually listening on postgres channel.
   * @param handler will be called when the channel is listening
   */
  public  PgChannel subscribeHandler(Handler<Void> handler) {
    // This handler is outside the ReadStream interface, which is why it has no @Override.
    delegate.subscribeHandler(handler);
    return this;
  }

  @Override
  public  PgChannel handler(Handler<String> handler) {
    delegate.handler(handler);
    return this;
  }

  @Override
  public  PgChannel pause() {
    delegate.pause();
    return this;
  }

  @Override
  public  PgChannel resume() {
    delegate.resume();
    return this;
  }

  @Override
  public  PgChannel endHandler(Handler<Void> endHandler) {
    delegate.endHandler(endHandler);
    return this;
  }

  @Override
  public  PgChannel exceptionHandler(Handler<Throwable> handler) {
    delegate.exceptionHandler(handler);
    return this;
  }


  /**
   * Maps null to null so raw results can be wrapped without a separate check.
   */
  public static PgChannel newInstance(com.bralavio.pgclient.pubsub.PgChannel arg) {
    return arg != null ? new PgChannel(arg) : null;
  }
}
