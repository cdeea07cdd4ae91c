/*
 * RxJava wrapper that holds a core connection and takes equality, hash code and text from it, so
 * two wrappers of one connection are equal.
 */
package com.bralavio.reactivex.pgclient;

import io.vertx.lang.reactivex.RxGen;
import io.vertx.lang.reactivex.TypeArg;

@RxGen(com.bralavio.pgclient.PgConnection.class)
public class PgConnection {

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PgConnection that = (PgConnection) o;
    return delegate.equals(that.delegate);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  /**
   * Converts between a core connection and this wrapper in both directions for RxGen type
   * arguments.
   */
  public static final TypeArg<PgConnection> __TYPE_ARG = new TypeArg<>(    obj -> new PgConnection((com.bralavio.pgclient.PgConnection)obj),
    PgConnection::getDelegate
  );

  private final com.bralavio.pgclient.PgConnection delegate;
  
  public PgConnection(com.bralavio.pgclient.PgConnection delegate) {
    this.delegate = delegate;
  }

  public com.bralavio.pgclient.PgConnection getDelegate() {
    return delegate;
  }


  /**
   * Gives null for a null connection instead of a wrapper around null.
   */
  public static PgConnection newInstance(com.bralavio.pgclient.PgConnection arg) {
    return arg != null ? new PgConnection(arg) : null;
  }
}
