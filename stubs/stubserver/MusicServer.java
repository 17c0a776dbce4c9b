package stubserver;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the music catalogue that com.prirovik.music.api calls. It answers
 * GET /api/v1/tracks?search=..|mood_ids=..&page=&per_page= from music/tracks.json beside this file
 * (search matches a word of the name or a tag; mood_ids any of the comma-separated moods), one
 * page at a time, and serves each track's audio file at its download_url (/media/<media>).
 * start() points the setting slideshow.music.api at it.
 */
public final class MusicServer {
    private static final Path DIR = Paths.get("stubs/stubserver/music");

    private static class Track {
        String name;
        String media;
        String file;
        float duration;
        List<String> moods;
        List<String> tags;
        @SerializedName("download_url")
        String downloadUrl;
    }

    private MusicServer() {
    }

    public static String start() {
        String base = StubServer.start();
        StubServer.route("/api/v1/tracks", MusicServer::tracks);
        StubServer.route("/media/", MusicServer::media);
        System.setProperty("slideshow.music.api", base + "/api/");
        return base;
    }

    private static List<Track> catalogue() throws IOException {
        return new Gson().fromJson(Files.readString(DIR.resolve("tracks.json")),
                new TypeToken<List<Track>>() { }.getType());
    }

    private static void tracks(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String moods = query.get("mood_ids");
        String search = query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
        List<Track> found = new ArrayList<>();
        for (Track track : catalogue()) {
            boolean match = moods != null
                    ? !Collections.disjoint(track.moods, Arrays.asList(moods.split(",")))
                    : search.isEmpty() || track.tags.contains(search)
                    || Arrays.asList(track.name.toLowerCase(Locale.ROOT).split(" ")).contains(search);
            if (match) {
                track.downloadUrl = base + "/media/" + track.media;
                found.add(track);
            }
        }
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        int perPage = Math.max(1, Integer.parseInt(query.getOrDefault("per_page", "20")));
        Map<String, Object> body = new HashMap<>();
        body.put("page", page);
        body.put("per_page", perPage);
        body.put("total", found.size());
        body.put("tracks", found.subList(Math.min((page - 1) * perPage, found.size()),
                Math.min(page * perPage, found.size())));
        send(exchange, 200, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void media(HttpExchange exchange) throws IOException {
        String media = exchange.getRequestURI().getPath().substring("/media/".length());
        for (Track track : catalogue()) {
            if (track.media.equals(media)) {
                send(exchange, 200, "audio/wav", Files.readAllBytes(DIR.resolve(track.file)));
                return;
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
