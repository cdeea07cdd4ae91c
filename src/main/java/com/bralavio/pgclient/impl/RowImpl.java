/*
 * Query row that finds a column's position by looking its name up in the column list from the row
 * description, then reuses the positional getters. An unknown name gives position -1, and so null
 * from every getter.
 */
package com.bralavio.pgclient.impl;

import com.bralavio.pgclient.Row;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.List;

public class RowImpl extends ArrayTuple implements Row {

  /**
   * Shared by all rows of one result; when names repeat, the first matching column wins.
   */
  private final List<String> columns;

  public RowImpl(List<String> columns) {
    this.columns = columns;
  }

  /** Position -1 stands for a name that is no column. */
  @Override
  public Object getValue(int pos) {
    return pos == -1 ? null : super.getValue(pos);
  }

  @Override
  public Object getValue(String name) {
    // Every typed name getter reaches this same override through the positional defaults, so the
    // -1 check covers them all.
    return getValue(columns.indexOf(name));
  }

  @Override
  public Boolean getBoolean(String name) {
    return getBoolean(columns.indexOf(name));
  }

  @Override
  public Integer getInteger(String name) {
    return getInteger(columns.indexOf(name));
  }

  @Override
  public Long getLong(String name) {
    return getLong(columns.indexOf(name));
  }

  @Override
  public Float getFloat(String name) {
    return getFloat(columns.indexOf(name));
  }

  @Override
  public Double getDouble(String name) {
    return getDouble(columns.indexOf(name));
  }

  @Override
  public Character getCharacter(String name) {
    return getCharacter(columns.indexOf(name));
  }

  @Override
  public String getString(String name) {
    return getString(columns.indexOf(name));
  }

  @Override
  public JsonObject getJsonObject(String name) {
    return getJsonObject(columns.indexOf(name));
  }

  @Override
  public JsonArray getJsonArray(String name) {
    return getJsonArray(columns.indexOf(name));
  }

  @Override
  public Buffer getBuffer(String name) {
    return getBuffer(columns.indexOf(name));
  }
}
