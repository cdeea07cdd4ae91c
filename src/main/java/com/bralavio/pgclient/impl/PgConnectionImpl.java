/*
 * Drives one PostgreSQL socket: the constructor sends the startup message, receive cuts incoming
 * bytes into whole messages, and handle acts on each one by type. Until the first ReadyForQuery
 * the connect handler gets the outcome; after that, each ReadyForQuery completes the oldest queued
 * query with the rows or error gathered since the previous one. Notifications go straight to the
 * notification handler, and a closed socket fails everything still pending.
 */
package com.bralavio.pgclient.impl;

import com.bralavio.pgclient.PgConnectOptions;
import com.bralavio.pgclient.PgConnection;
import com.bralavio.pgclient.PgNotification;
import com.bralavio.pgclient.Row;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.vertx.core.AsyncResult;
import io.vertx.core.Future;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.json.JsonArray;
import io.vertx.core.net.NetClient;
import io.vertx.core.net.NetSocket;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A {@link PgConnection} that speaks the PostgreSQL frontend/backend protocol 3.0 over a Vert.x socket,
 * with simple queries whose text values are decoded by column type.
 */
public class PgConnectionImpl implements PgConnection {

  private final NetSocket socket;
  private final PgConnectOptions options;
  /**
   * Keeps bytes across socket reads, since one read can hold part of a message or several
   * messages.
   */
  private final ByteBuf in = Unpooled.buffer();
  private final Queue<Handler<AsyncResult<List<Row>>>> queries = new ConcurrentLinkedQueue<>();
  private Handler<AsyncResult<PgConnection>> connectHandler;
  private Handler<PgNotification> notificationHandler;
  private Handler<Void> closeHandler;
  private List<String> columns;
  private int[] types;
  private List<Row> rows = new ArrayList<>();
  /**
   * Error text is held until ReadyForQuery, so the query fails at that point and the next one
   * starts clean.
   */
  private String error;

  public static void connect(Vertx vertx, PgConnectOptions options, Handler<AsyncResult<PgConnection>> handler) {
    NetClient client = vertx.createNetClient();
    client.connect(options.getPort(), options.getHost(), ar -> {
      if (ar.succeeded()) {
        new PgConnectionImpl(client, ar.result(), options, handler);
      } else {
        client.close();
        handler.handle(Future.failedFuture(ar.cause()));
      }
    });
  }

  private PgConnectionImpl(NetClient client, NetSocket socket, PgConnectOptions options, Handler<AsyncResult<PgConnection>> handler) {
    this.socket = socket;
    this.options = options;
    this.connectHandler = handler;
    socket.handler(this::receive);
    // A connect that is still pending fails first, then each queued query, all with the same
    // message.
    socket.closeHandler(v -> {
      client.close();
      if (connectHandler != null) {
        connected(Future.failedFuture("Connection closed"));
      }
      for (Handler<AsyncResult<List<Row>>> query; (query = queries.poll()) != null; ) {
        query.handle(Future.failedFuture("Connection closed"));
      }
      if (closeHandler != null) {
        closeHandler.handle(null);
      }
    });
    String database = options.getDatabase() == null ? "" : "database\0" + options.getDatabase() + "\0";
    // 196608 is 3 << 16, protocol 3.0; the name and value pairs end with one more zero byte.
    send(0, Buffer.buffer().appendInt(196608)
      .appendString("user\0" + options.getUser() + "\0" + database + "client_encoding\0UTF8\0\0"));
  }

  @Override
  public synchronized PgConnection query(String sql, Handler<AsyncResult<List<Row>>> handler) {
    // Queuing before writing keeps the queue in send order, which is the order the server answers
    // in.
    queries.add(handler);
    send('Q', Buffer.buffer(sql + "\0"));
    return this;
  }

  @Override
  public PgConnection notificationHandler(Handler<PgNotification> handler) {
    notificationHandler = handler;
    return this;
  }

  @Override
  public PgConnection closeHandler(Handler<Void> handler) {
    closeHandler = handler;
    return this;
  }

  @Override
  public void close() {
    send('X', Buffer.buffer());
    socket.close();
  }

  /** Sends a message of {@code type}, or the startup message, which has none, for 0. */
  private void send(int type, Buffer body) {
    Buffer msg = Buffer.buffer();
    if (type != 0) {
      msg.appendByte((byte) type);
    }
    // The length counts itself and the body but not the type byte: SELECT 1 with its terminator is
    // 9 bytes, so the length is 13.
    socket.write(msg.appendInt(4 + body.length()).appendBuffer(body));
  }

  private void receive(Buffer data) {
    in.writeBytes(data.getByteBuf());
    // A message is whole once more bytes are readable than its length, because the length excludes
    // the type byte: a ReadyForQuery of length 5 needs 6 bytes.
    while (in.readableBytes() >= 5 && in.readableBytes() > in.getInt(in.readerIndex() + 1)) {
      byte type = in.readByte();
      // The slice shares this buffer's memory, so handle must be done with it before
      // discardReadBytes moves the bytes.
      handle(type, in.readSlice(in.readInt() - 4));
    }
    in.discardReadBytes();
  }

  private void handle(byte type, ByteBuf msg) {
    switch (type) {
      case 'R':
        int method = msg.readInt();
        // 3 asks for the clear password and 5 for an MD5 hash salted with the next 4 bytes; 0
        // means accepted, and connect then waits for ReadyForQuery.
        if (method == 3) {
          send('p', Buffer.buffer(options.getPassword() + "\0"));
        } else if (method == 5) {
          byte[] salt = new byte[4];
          msg.readBytes(salt);
          String hash = md5((options.getPassword() + options.getUser()).getBytes(UTF_8));
          send('p', Buffer.buffer("md5" + md5(hash.getBytes(UTF_8), salt) + "\0"));
        } else if (method != 0) {
          connected(Future.failedFuture("Unsupported authentication method " + (method == 10 ? "SASL" : method)));
        }
        break;
      case 'E':
        String message = null;
        // Each field is a type byte and a string, and the list ends with a zero byte; only the M
        // field, the message, is kept.
        for (byte field; (field = msg.readByte()) != 0; ) {
          String value = cstring(msg);
          if (field == 'M') {
            message = value;
          }
        }
        if (connectHandler != null) {
          connected(Future.failedFuture(message));
        } else {
          error = message;
        }
        break;
      case 'T':
        columns = new ArrayList<>();
        types = new int[msg.readShort()];
        for (int i = 0; i < types.length; i++) {
          columns.add(cstring(msg));
          // Skips the table OID and column number, then, after the type OID, the size, modifier
          // and format code.
          msg.skipBytes(6);
          types[i] = msg.readInt();
          msg.skipBytes(8);
        }
        break;
      case 'D':
        RowImpl row = new RowImpl(columns);
        for (int i = 0, count = msg.readShort(); i < count; i++) {
          int len = msg.readInt();
          // Length -1 is SQL NULL; other values are text decoded by their column's type.
          row.add(len < 0 ? null : decode(types[i], msg.readCharSequence(len, UTF_8).toString()));
        }
        rows.add(row);
        break;
      case 'A':
        msg.skipBytes(4);
        // The process id is skipped; arguments are evaluated left to right, so the channel is read
        // before the payload.
        PgNotification notification = new PgNotification(cstring(msg), cstring(msg));
        if (notificationHandler != null) {
          notificationHandler.handle(notification);
        }
        break;
      case 'Z':
        if (connectHandler != null) {
          connected(Future.succeededFuture(this));
        } else {
          AsyncResult<List<Row>> result = error == null ? Future.succeededFuture(rows) : Future.failedFuture(error);
          rows = new ArrayList<>();
          error = null;
          queries.poll().handle(result);
        }
        break;
    }
  }

  private void connected(AsyncResult<PgConnection> result) {
    Handler<AsyncResult<PgConnection>> handler = connectHandler;
    // Cleared first so that a failure which closes the socket cannot reach this handler again, and
    // so that later errors and ReadyForQuery messages go to queries.
    connectHandler = null;
    if (result.failed()) {
      socket.close();
    }
    handler.handle(result);
  }

  private static Object decode(int type, String text) {
    switch (type) {
      case 16:
        return "t".equals(text);
      case 18:
        return text.charAt(0);
      case 21:
      case 23:
        return Integer.valueOf(text);
      case 20:
        return Long.valueOf(text);
      case 700:
        return Float.valueOf(text);
      case 701:
        return Double.valueOf(text);
      case 114:
      case 3802:
        // Wrapping the text in brackets lets any JSON value parse: object text gives a JsonObject,
        // and the text 2 gives Integer 2.
        return new JsonArray("[" + text + "]").getValue(0);
      case 17:
        // Hex bytea text has a two-character prefix: for \x01ff, the four digits after it give the
        // bytes 01 and ff.
        return Buffer.buffer(ByteBufUtil.decodeHexDump(text, 2, text.length() - 2));
      default:
        return text;
    }
  }

  private static String cstring(ByteBuf buf) {
    String s = buf.readCharSequence(buf.bytesBefore((byte) 0), UTF_8).toString();
    buf.skipBytes(1);
    return s;
  }

  /**
   * Hashes the parts in order into hex: first the password plus the user, then that hex plus the
   * salt.
   */
  private static String md5(byte[]... parts) {
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      for (byte[] part : parts) {
        digest.update(part);
      }
      return ByteBufUtil.hexDump(digest.digest());
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
