package com.bralavio.pgclient;

import io.vertx.core.buffer.Buffer;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

/**
 * A row of a query result, also read by column name; a name that is no column gives {@code null}.
 */
public interface Row extends Tuple {

  /**
   * Names match exactly; with duplicate column names the first one wins.
   */
  Object getValue(String name);

  Boolean getBoolean(String name);

  Integer getInteger(String name);

  Long getLong(String name);

  Float getFloat(String name);

  Double getDouble(String name);

  Character getCharacter(String name);

  String getString(String name);

  JsonObject getJsonObject(String name);

  JsonArray getJsonArray(String name);

  Buffer getBuffer(String name);
}
