/*
 * Mutable connection settings whose setters return the same instance so calls can be chained. Host
 * and port start as localhost and 5432, while database, user and password start null.
 */
package com.bralavio.pgclient;

/**
 * Where and as whom a {@link PgConnection} connects.
 */
public class PgConnectOptions {

  private String host = "localhost";
  private int port = 5432;
  /**
   * When left null, the startup message carries no database parameter.
   */
  private String database;
  private String user;
  /**
   * Sent as given for either the clear or the MD5 password method the server asks for.
   */
  private String password;

  public String getHost() {
    return host;
  }

  public PgConnectOptions setHost(String host) {
    this.host = host;
    return this;
  }

  public int getPort() {
    return port;
  }

  public PgConnectOptions setPort(int port) {
    this.port = port;
    return this;
  }

  public String getDatabase() {
    return database;
  }

  public PgConnectOptions setDatabase(String database) {
    this.database = database;
    return this;
  }

  public String getUser() {
    return user;
  }

  public PgConnectOptions setUser(String user) {
    this.user = user;
    return this;
  }

  public String getPassword() {
    return password;
  }

  public PgConnectOptions setPassword(String password) {
    this.password = password;
    return this;
  }
}
