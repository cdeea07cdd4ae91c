/*
 * Wraps a raw pgclient Tuple and forwards each call to it. The static factories build a raw tuple
 * with the matching raw factory and wrap it through newInstance. Getters read by position straight
 * from the delegate, and the add methods change the delegate in place and return this wrapper so
 * calls can chain. Buffer values are the one type converted on the way: they are wrapped on read
 * and unwrapped on write. Equality and hashing depend only on the delegate.
 */
package com.bralavio.reactivex.pgclient;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.lang.reactivex.RxGen;
import io.vertx.lang.reactivex.TypeArg;
import io.vertx.reactivex.core.buffer.Buffer;

@RxGen(com.bralavio.pgclient.Tuple.class)
public class Tuple {

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing exact classes means a Tuple is never equal to a Row, even when both wrap the same
    // raw object.
    if (o == null || getClass() != o.getClass()) return false;
    Tuple that = (Tuple) o;
    return delegate.equals(that.delegate);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  /**
   * Converts between raw and wrapped forms: the lambda casts the raw object to the delegate type
   * before wrapping it, so any other type throws ClassCastException, and getDelegate unwraps.
   */
  public static final TypeArg<Tuple> __TYPE_ARG = new TypeArg<>(    obj -> new Tuple((com.bralavio.pgclient.Tuple)obj),
    Tuple::getDelegate
  );

  /**
   * All data lives in the delegate, and this wrapper keeps no state of its own, so wrappers over
   * one delegate see each other's additions.
   */
  private final com.bralavio.pgclient.Tuple delegate;
  
  /**
   * The delegate is stored as given; a null delegate makes later calls throw NullPointerException,
   * which is why newInstance maps null to null instead.
   */
  public Tuple(com.bralavio.pgclient.Tuple delegate) {
    this.delegate = delegate;
  }

  public com.bralavio.pgclient.Tuple getDelegate() {
    return delegate;
  }

  public static Tuple tuple() { 
    // Wrapping goes through newInstance, so a null from the raw factory yields null rather than a
    // wrapper over null.
    Tuple ret = Tuple.newInstance(com.bralavio.pgclient.Tuple.tuple());
    return ret;
  }

  public static Tuple of(Object elt1) { 
    Tuple ret = Tuple.newInstance(com.bralavio.pgclient.Tuple.of(elt1));
    return ret;
  }

  public static Tuple of(Object elt1, Object elt2) { 
    Tuple ret = Tuple.newInstance(com.bralavio.pgclient.Tuple.of(elt1, elt2));
    return ret;
  }

  public static Tuple of(Object elt1, Object elt2, Object elt3) { 
    Tuple ret = Tuple.newInstance(com.bralavio.pgclient.Tuple.of(elt1, elt2, elt3));
    return ret;
  }

  public static Tuple of(Object elt1, Object elt2, Object elt3, Object elt4) { 
    Tuple ret = Tuple.newInstance(com.bralavio.pgclient.Tuple.of(elt1, elt2, elt3, elt4));
    return ret;
  }

  public static Tuple of(Object elt1, Object elt2, Object elt3, Object elt4, Object elt5) { 
    Tuple ret = Tuple.newInstance(com.bralavio.pgclient.Tuple.of(elt1, elt2, elt3, elt4, elt5));
    return ret;
  }

  public static Tuple of(Object elt1, Object elt2, Object elt3, Object elt4, Object elt5, Object elt6) { 
    Tuple ret = Tuple.newInstance(com.bralavio.pgclient.Tuple.of(elt1, elt2, elt3, elt4, elt5, elt6));
    return ret;
  }

  /**
   * The position is passed on unchanged; range checks and type conversion are left to the
   * delegate.
   */
  public Boolean getBoolean(int pos) { 
    Boolean ret = this.delegate.getBoolean(pos);
    return ret;
  }

  public Object getValue(int pos) { 
    Object ret = this.delegate.getValue(pos);
    return ret;
  }

  public Integer getInteger(int pos) { 
    Integer ret = this.delegate.getInteger(pos);
    return ret;
  }

  public Long getLong(int pos) { 
    Long ret = this.delegate.getLong(pos);
    return ret;
  }

  public Float getFloat(int pos) { 
    Float ret = this.delegate.getFloat(pos);
    return ret;
  }

  public Double getDouble(int pos) { 
    Double ret = this.delegate.getDouble(pos);
    return ret;
  }

  public String getString(int pos) { 
    String ret = this.delegate.getString(pos);
    return ret;
  }

  public Character getCharacter(int pos) { 
    Character ret = this.delegate.getCharacter(pos);
    return ret;
  }

  public JsonObject getJsonObject(int pos) { 
    JsonObject ret = this.delegate.getJsonObject(pos);
    return ret;
  }

  public JsonArray getJsonArray(int pos) { 
    JsonArray ret = this.delegate.getJsonArray(pos);
    return ret;
  }

  public Buffer getBuffer(int pos) { 
    // The raw buffer is wrapped in the Rx Buffer type so callers stay within the Rx API.
    Buffer ret = Buffer.newInstance(this.delegate.getBuffer(pos));
    return ret;
  }

  public Tuple addBoolean(Boolean value) { 
    // The delegate is mutated and this same wrapper is returned, so calls chain, as in
    // Tuple.tuple().addInteger(1).addString("a").
    this.delegate.addBoolean(value);
    return this;
  }

  public Tuple addValue(Object value) { 
    this.delegate.addValue(value);
    return this;
  }

  public Tuple addInteger(Integer value) { 
    this.delegate.addInteger(value);
    return this;
  }

  public Tuple addLong(Long value) { 
    this.delegate.addLong(value);
    return this;
  }

  public Tuple addFloat(Float value) { 
    this.delegate.addFloat(value);
    return this;
  }

  public Tuple addDouble(Double value) { 
    this.delegate.addDouble(value);
    return this;
  }

  public Tuple addString(String value) { 
    this.delegate.addString(value);
    return this;
  }

  public Tuple addCharacter(Character value) { 
    this.delegate.addCharacter(value);
    return this;
  }

  public Tuple addJsonObject(JsonObject value) { 
    this.delegate.addJsonObject(value);
    return this;
  }

  public Tuple addJsonArray(JsonArray value) { 
    this.delegate.addJsonArray(value);
    return this;
  }

  public Tuple addBuffer(Buffer value) { 
    // The Rx buffer is unwrapped with getDelegate first, so a null value throws
    // NullPointerException here before the delegate sees it.
    this.delegate.addBuffer(value.getDelegate());
    return this;
  }

  public int size() { 
    int ret = this.delegate.size();
    return ret;
  }


  /**
   * Maps null to null so results from raw calls can be wrapped without a separate check.
   */
  public static Tuple newInstance(com.bralavio.pgclient.Tuple arg) {
    return arg != null ? new Tuple(arg) : null;
  }
}
