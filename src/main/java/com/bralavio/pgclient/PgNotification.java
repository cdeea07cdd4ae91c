/*
 * Immutable pair of the channel name and payload text carried by one server notification, handed
 * to a connection's notification handler.
 */
package com.bralavio.pgclient;

/**
 * A notification sent with {@code NOTIFY}.
 */
public class PgNotification {

  private final String channel;
  private final String payload;

  public PgNotification(String channel, String payload) {
    this.channel = channel;
    this.payload = payload;
  }

  public String getChannel() {
    return channel;
  }

  public String getPayload() {
    return payload;
  }
}
