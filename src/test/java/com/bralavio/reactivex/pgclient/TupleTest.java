/*
 * Builds a tuple through every typed adder and reads each value back by position, then checks
 * numeric conversion and list-based equality.
 */
package com.bralavio.reactivex.pgclient;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.reactivex.core.buffer.Buffer;
import org.junit.Test;

import static org.junit.Assert.*;

public class TupleTest {

  @Test
  public void buildsAndReadsTuples() {
    JsonObject object = new JsonObject().put("a", 1);
    JsonArray array = new JsonArray().add(1);
    Tuple tuple = Tuple.tuple().addBoolean(true).addInteger(1).addLong(2L).addFloat(1.5f).addDouble(2.5)
      .addString("s").addCharacter('c').addJsonObject(object).addJsonArray(array).addBuffer(Buffer.buffer("b"))
      .addValue(null);
    // Ten typed values plus a null make 11.
    assertEquals(11, tuple.size());
    assertTrue(tuple.getBoolean(0));
    assertEquals(Integer.valueOf(1), tuple.getInteger(1));
    assertEquals(Long.valueOf(2), tuple.getLong(2));
    assertEquals(Float.valueOf(1.5f), tuple.getFloat(3));
    assertEquals(Double.valueOf(2.5), tuple.getDouble(4));
    assertEquals("s", tuple.getString(5));
    assertEquals(Character.valueOf('c'), tuple.getCharacter(6));
    assertEquals(object, tuple.getJsonObject(7));
    assertEquals(array, tuple.getJsonArray(8));
    assertEquals("b", tuple.getBuffer(9).toString());
    assertNull(tuple.getValue(10));
    // A null value stays null through a numeric getter.
    assertNull(tuple.getInteger(10));

    // Numbers convert on read: 5L gives Integer 5, 2.75 truncates to Long 2, and 7 widens to
    // Double 7.0.
    Tuple numbers = Tuple.of(5L, 2.75, 7);
    assertEquals(Integer.valueOf(5), numbers.getInteger(0));
    assertEquals(Long.valueOf(2), numbers.getLong(1));
    assertEquals(Double.valueOf(7), numbers.getDouble(2));
    // Equal values in equal order give equal tuples and hash codes; a shorter tuple differs.
    assertEquals(Tuple.of(5L, 2.75, 7), numbers);
    assertEquals(Tuple.of(5L, 2.75, 7).hashCode(), numbers.hashCode());
    assertNotEquals(Tuple.of(5L, 2.75), numbers);
  }
}
