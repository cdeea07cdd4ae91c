/*
 * Settings come from PGHOST, PGPORT, PGDATABASE, PGUSER and PGPASSWORD, with localhost and 5432
 * when host or port is unset; main subscribes to one channel and prints each payload that arrives.
 */
package examples;

import com.bralavio.pgclient.PgConnectOptions;
import com.bralavio.reactivex.pgclient.pubsub.PgChannel;
import com.bralavio.reactivex.pgclient.pubsub.PgSubscriber;
import io.vertx.reactivex.core.Vertx;

/**
 * Prints each payload notified on the channel named by the first argument (default {@code news}),
 * connecting with the {@code PG*} variables.
 */
public class NotifyExample {

  public static PgConnectOptions options() {
    // A PGPORT that is set but is not a number makes parseInt throw.
    String port = System.getenv("PGPORT");
    return new PgConnectOptions()
      .setHost(System.getenv().getOrDefault("PGHOST", "localhost"))
      .setPort(port == null ? 5432 : Integer.parseInt(port))
      .setDatabase(System.getenv("PGDATABASE"))
      .setUser(System.getenv("PGUSER"))
      .setPassword(System.getenv("PGPASSWORD"));
  }

  public static void main(String[] args) {
    String name = args.length > 0 ? args[0] : "news";
    PgSubscriber subscriber = PgSubscriber.subscriber(Vertx.vertx(), options());
    subscriber.connect(ar -> {
      if (ar.failed()) {
        System.err.println("Connect failed: " + ar.cause().getMessage());
        // Exits so that nothing below runs without a connection.
        System.exit(1);
      }
      PgChannel channel = subscriber.channel(name);
      // Set first, so it is in place when the LISTEN that handler triggers completes.
      channel.subscribeHandler(v -> System.out.println("Listening on " + name));
      // Setting the handler after connect has succeeded sends LISTEN right away.
      channel.handler(System.out::println);
    });
  }
}
