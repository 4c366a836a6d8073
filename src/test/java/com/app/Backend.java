/*
 * Receives the app's https traffic on a local port so tests can read each request and set each
 * answer. The URL handler factory is installed once per JVM and reads the backend.port property on
 * every connection, so the newest Backend takes all traffic; create one before the code under test
 * connects, and close it to free the port.
 */
package com.app;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: a server on this machine that stands for the backend and media hosts. Every https
 * request of the app is sent to it, as "/host/path", and kept as "path body" in requests.
 */
class Backend implements AutoCloseable {
  static {
    try {
      // Only one factory may be set per JVM and a second call throws Error, hence the empty catch;
      // other protocols get null and keep their default handlers.
      URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
          return new URL("http://127.0.0.1:" + System.getProperty("backend.port") + "/" + url.getHost() + url.getFile()).openConnection();
        }
      });
    } catch (Error alreadySetInAnotherSandbox) {
    }
  }

  final List<String> requests = new CopyOnWriteArrayList<>();
  private final HttpServer server;
  int status = 200;
  /**
   * Served for paths ending in .jpg; while null, those get 404 with no body.
   */
  byte[] image;

  Backend() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      requests.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
      boolean isImage = path.endsWith(".jpg");
      byte[] body = isImage ? image : "first line\nsecond line".getBytes("UTF-8");
      // A length of -1 tells HttpServer that no body follows.
      exchange.sendResponseHeaders(isImage && body == null ? 404 : status, body == null ? -1 : body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        if (body != null) out.write(body);
      }
    });
    server.start();
    System.setProperty("backend.port", "" + server.getAddress().getPort());
  }

  /** Waits up to 10 s for the requests whose path starts with prefix to number count. */
  List<String> await(String prefix, int count) throws InterruptedException {
    for (int i = 0; i < 200 && requests.stream().filter(r -> r.startsWith(prefix)).count() < count; i++) {
      Thread.sleep(50);
    }
    return requests.stream().filter(r -> r.startsWith(prefix)).collect(java.util.stream.Collectors.toList());
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
