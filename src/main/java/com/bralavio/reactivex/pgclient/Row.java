package com.bralavio.reactivex.pgclient;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.lang.reactivex.RxGen;
import io.vertx.lang.reactivex.TypeArg;
import io.vertx.reactivex.core.buffer.Buffer;

/**
 * Represents a row of data as an array-like object.
 *
 * <p> You can access to the row data in various manners, e.g you can access by index:
 *
 * <pre>
 * String firstName = row.getString(0);
 * </pre>
 *
 * Or you can access by column name:
 *
 * <pre>
 * String firstName = row.getString("first_name");
 * </pre>
 */
@RxGen(com.bralavio.pgclient.Row.class)
public class Row extends Tuple {

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact class check means a Row never equals a plain Tuple, even one wrapping the same
    // object. Equality and hashCode both follow the wrapped row, so they stay consistent.
    if (o == null || getClass() != o.getClass()) return false;
    Row that = (Row) o;
    return delegate.equals(that.delegate);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  /**
   * Converts between the wrapped type and this wrapper. The wrapping side casts to the pgclient
   * Row, so an object of any other type fails with ClassCastException.
   */
  public static final TypeArg<Row> __TYPE_ARG = new TypeArg<>(    obj -> new Row((com.bralavio.pgclient.Row)obj),
    Row::getDelegate
  );

  private final com.bralavio.pgclient.Row delegate;
  
  public Row(com.bralavio.pgclient.Row delegate) {
    // The same row goes to Tuple as well, so position getters and name getters read one underlying
    // object.
    super(delegate);
    // Kept here with the Row type so the name getters can call it without a cast.
    this.delegate = delegate;
  }

  @Override
  public com.bralavio.pgclient.Row getDelegate() {
    return delegate;
  }

  /**
   * Get the boolean value with the provided column {@code name}.
   * @return the boolean value
   */
  public Boolean getBoolean(String name) { 
    Boolean ret = this.delegate.getBoolean(name);
    return ret;
  }

  /**
   * Get the value with the provided column {@code name}.
   * @return the  value
   */
  public Object getValue(String name) { 
    Object ret = this.delegate.getValue(name);
    return ret;
  }

  /**
   * Get the integer value with the provided column {@code name}.
   * @return the integer value
   */
  public Integer getInteger(String name) { 
    Integer ret = this.delegate.getInteger(name);
    return ret;
  }

  /**
   * Get the long value with the provided column {@code name}.
   * @return the long value
   */
  public Long getLong(String name) { 
    Long ret = this.delegate.getLong(name);
    return ret;
  }

  /**
   * Get the float value with the provided column {@code name}.
   * @return the float value
   */
  public Float getFloat(String name) { 
    Float ret = this.delegate.getFloat(name);
    return ret;
  }

  /**
   * Get the double value with the provided column {@code name}.
   * @return the double value
   */
  public Double getDouble(String name) { 
    Double ret = this.delegate.getDouble(name);
    return ret;
  }

  /**
   * Get the character value with the provided column {@code name}.
   * @return the character value
   */
  public Character getCharacter(String name) { 
    Character ret = this.delegate.getCharacter(name);
    return ret;
  }

  /**
   * Get the string value with the provided column {@code name}.
   * @return the string value
   */
  public String getString(String name) { 
    String ret = this.delegate.getString(name);
    return ret;
  }

  /**
   * Get the json object value with the provided column {@code name}.
   * @return the json object value
   */
  public JsonObject getJsonObject(String name) { 
    JsonObject ret = this.delegate.getJsonObject(name);
    return ret;
  }

  /**
   * Get the json array value with the provided column {@code name}.
   * @return the json array value
   */
  public JsonArray getJsonArray(String name) { 
    JsonArray ret = this.delegate.getJsonArray(name);
    return ret;
  }

  /**
   * Get the buffer value with the provided column {@code name}.
   * @return the buffer value
   */
  public Buffer getBuffer(String name) { 
    // The core buffer is wrapped in the reactive Buffer type before it is returned.
    Buffer ret = Buffer.newInstance(this.delegate.getBuffer(name));
    return ret;
  }


  /**
   * A null row gives null rather than a wrapper around null.
   */
  public static Row newInstance(com.bralavio.pgclient.Row arg) {
    return arg != null ? new Row(arg) : null;
  }
}
