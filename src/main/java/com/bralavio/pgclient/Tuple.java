/*
 * Positional value container whose typed getters cast the stored object, while the numeric getters
 * accept any Number and convert it, so a Long can be read as an Integer. Every add method funnels
 * into addValue and returns the tuple for chaining. Instances come from tuple and of, both backed
 * by a list.
 */
package com.bralavio.pgclient;

import com.bralavio.pgclient.impl.ArrayTuple;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.Arrays;

/**
 * A sequence of values read by position; numeric getters convert any {@link Number}.
 */
public interface Tuple {

  static Tuple tuple() {
    return new ArrayTuple();
  }

  /**
   * Values keep their argument order; with no arguments the tuple is empty.
   */
  static Tuple of(Object... elts) {
    ArrayTuple tuple = new ArrayTuple();
    tuple.addAll(Arrays.asList(elts));
    return tuple;
  }

  Object getValue(int pos);

  Tuple addValue(Object value);

  int size();

  /**
   * A null value gives null from every getter.
   */
  default Boolean getBoolean(int pos) {
    return (Boolean) getValue(pos);
  }

  default Integer getInteger(int pos) {
    // A value of another type fails the cast; conversion truncates and can overflow, so 2.75 read
    // with getInteger gives 2, and a Long of 9000000000 read as an Integer does not keep its
    // value.
    Number n = (Number) getValue(pos);
    return n == null ? null : n.intValue();
  }

  default Long getLong(int pos) {
    Number n = (Number) getValue(pos);
    return n == null ? null : n.longValue();
  }

  default Float getFloat(int pos) {
    Number n = (Number) getValue(pos);
    return n == null ? null : n.floatValue();
  }

  default Double getDouble(int pos) {
    Number n = (Number) getValue(pos);
    return n == null ? null : n.doubleValue();
  }

  default String getString(int pos) {
    return (String) getValue(pos);
  }

  default Character getCharacter(int pos) {
    return (Character) getValue(pos);
  }

  default JsonObject getJsonObject(int pos) {
    return (JsonObject) getValue(pos);
  }

  default JsonArray getJsonArray(int pos) {
    return (JsonArray) getValue(pos);
  }

  default Buffer getBuffer(int pos) {
    return (Buffer) getValue(pos);
  }

  default Tuple addBoolean(Boolean value) {
    return addValue(value);
  }

  default Tuple addInteger(Integer value) {
    return addValue(value);
  }

  default Tuple addLong(Long value) {
    return addValue(value);
  }

  default Tuple addFloat(Float value) {
    return addValue(value);
  }

  default Tuple addDouble(Double value) {
    return addValue(value);
  }

  default Tuple addString(String value) {
    return addValue(value);
  }

  default Tuple addCharacter(Character value) {
    return addValue(value);
  }

  default Tuple addJsonObject(JsonObject value) {
    return addValue(value);
  }

  default Tuple addJsonArray(JsonArray value) {
    return addValue(value);
  }

  default Tuple addBuffer(Buffer value) {
    return addValue(value);
  }
}
