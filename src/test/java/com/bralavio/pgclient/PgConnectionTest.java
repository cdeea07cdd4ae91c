/*
 * Checks the connection against a server reached with the PG environment settings: value decoding
 * by column type, recovery after a failed query, and failure of a query that is pending when the
 * backend dies. The static helpers block on callbacks and are reused by the subscriber tests.
 */
package com.bralavio.pgclient;

import examples.NotifyExample;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.reactivex.core.impl.AsyncResultSingle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

public class PgConnectionTest {

  private final Vertx vertx = Vertx.vertx();
  private PgConnection conn;

  public static PgConnection connect(Vertx vertx) {
    // blockingGet hands back a failure that is not a RuntimeException wrapped in one, which is why
    // the tests read the message from getCause.
    return new AsyncResultSingle<PgConnection>(h -> PgConnection.connect(vertx, NotifyExample.options(), h)).blockingGet();
  }

  public static List<Row> query(PgConnection conn, String sql) {
    return new AsyncResultSingle<List<Row>>(h -> conn.query(sql, h)).blockingGet();
  }

  @Before
  public void connect() {
    conn = connect(vertx);
  }

  @After
  public void close() {
    conn.close();
    vertx.close();
  }

  @Test(timeout = 10000)
  public void readsRowByColumnName() {
    List<Row> rows = query(conn, "SELECT true AS b, 42 AS i, 9000000000 AS l, 1.5::float4 AS f, 2.5::float8 AS d,"
      + " 'x'::\"char\" AS c, 'hé' AS s, '{\"a\": 1}'::json AS o, '[1, 2]'::jsonb AS a, '\\x01ff'::bytea AS bin, NULL AS n, '2'::json AS j");
    assertEquals(1, rows.size());
    com.bralavio.reactivex.pgclient.Row row = new com.bralavio.reactivex.pgclient.Row(rows.get(0));
    assertTrue(row.getBoolean("b"));
    assertEquals(Integer.valueOf(42), row.getInteger("i"));
    assertEquals(Long.valueOf(9000000000L), row.getLong("l"));
    assertEquals(Float.valueOf(1.5f), row.getFloat("f"));
    assertEquals(Double.valueOf(2.5), row.getDouble("d"));
    assertEquals(Character.valueOf('x'), row.getCharacter("c"));
    assertEquals("hé", row.getString("s"));
    assertEquals(new JsonObject().put("a", 1), row.getJsonObject("o"));
    assertEquals(new JsonArray().add(1).add(2), row.getJsonArray("a"));
    assertArrayEquals(new byte[]{1, (byte) 0xff}, row.getBuffer("bin").getDelegate().getBytes());
    assertNull(row.getValue("n"));
    // The json text 2 decodes to the number 2, not to an object.
    assertEquals(2, row.getValue("j"));
    // A name that is no column gives null rather than an exception.
    assertNull(row.getString("unknown"));
  }

  @Test
  public void failedQueryGivesServerMessageAndConnectionGoesOn() {
    try {
      query(conn, "SELECT * FROM missing_table");
      fail();
    } catch (RuntimeException e) {
      assertEquals("relation \"missing_table\" does not exist", e.getCause().getMessage());
    }
    // The error was held until ReadyForQuery, so the next queries get their own results; a
    // statement without rows gives an empty list.
    assertTrue(query(conn, "CREATE TEMP TABLE t (x int)").isEmpty());
    assertEquals(Integer.valueOf(1), query(conn, "SELECT 1").get(0).getInteger(0));
  }

  @Test(timeout = 10000)
  public void lostConnectionFailsPendingQuery() {
    try {
      // Terminating its own backend closes the socket while this query waits, so its handler fails
      // with the close message.
      query(conn, "SELECT pg_terminate_backend(pg_backend_pid())");
      fail();
    } catch (RuntimeException e) {
      assertEquals("Connection closed", e.getCause().getMessage());
    }
  }
}
