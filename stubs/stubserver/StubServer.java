package stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the remote servers the app names (store page, web pages, music catalogue): one JDK
 * HTTP server on this machine's loopback address, started by runs and tests. Each stand-in server
 * routes its own paths here and points the app's setting (a system property) at this address.
 */
public final class StubServer {
    private static HttpServer server;

    private StubServer() {
    }

    /**
     * Starts the server once and returns its base address, e.g. http://127.0.0.1:40123.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Serves the path (and everything below it) with the handler, replacing an earlier one.
     */
    public static synchronized void route(String path, HttpHandler handler) {
        start();
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException e) {
            // not routed yet
        }
        server.createContext(path, handler);
    }
}
