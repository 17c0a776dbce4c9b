package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the web server of the terms and privacy pages (WebActivity): serves the files in
 * web/ beside this file under /web/, and points the settings slideshow.terms.url and
 * slideshow.privacy.url at its two pages. A missing file gets 404.
 */
public final class WebPageServer {

    private WebPageServer() {
    }

    public static void start() {
        StubServer.route("/web/", WebPageServer::handle);
        String base = StubServer.start() + "/web/";
        System.setProperty("slideshow.terms.url", base + "terms.html");
        System.setProperty("slideshow.privacy.url", base + "privacy.html");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Path file = Paths.get("stubs/stubserver/web", exchange.getRequestURI().getPath().substring("/web/".length()));
        boolean found = Files.isRegularFile(file);
        byte[] body = found ? Files.readAllBytes(file) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
