package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app store's details page that the update check (VersionCheckTask) reads:
 * serves /store/apps/details?id=<package> from store/details.html beside this file, with the
 * version published for that package, and points the setting slideshow.store.url at this app's
 * page. A package with no published version gets 404.
 */
public final class StorePageServer {
    private static final Map<String, String> versions = new ConcurrentHashMap<>();

    private StorePageServer() {
    }

    public static void publish(String packageName, String version) {
        versions.put(packageName, version);
        StubServer.route("/store/apps/details", StorePageServer::handle);
        System.setProperty("slideshow.store.url",
                StubServer.start() + "/store/apps/details?id=com.ralsato.slideshow&hl=en");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String id = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            // Only the id parameter is read, so hl has no effect here, whereas Google Play
            // localises the details page by hl.
            if (pair.startsWith("id=")) {
                id = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
            }
        }
        String version = id == null ? null : versions.get(id);
        byte[] body = version == null ? new byte[0]
                : new String(Files.readAllBytes(Paths.get("stubs/stubserver/store/details.html")),
                        StandardCharsets.UTF_8).replace("{id}", id).replace("{version}", version)
                        .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(version == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
