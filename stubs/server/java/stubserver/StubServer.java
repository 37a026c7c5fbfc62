// Stand-in for the app's server (cricscores.example, cricket.example, www.player-stats.example and the fixed address 192.168.5.2), written for this project.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers every request from a data folder: http://HOST/PATH?QUERY is the file DATA/HOST/PATH,
 * with "?" and the percent-decoded QUERY appended when there is a query. The one exception is the
 * contest board, which keeps submitted codes in memory on top of the seed file.
 */
public class StubServer {
    static final String BOARD = "cricscores.example/ipl2018/dreamsuser/login_register.php";

    /** One entry per request: "METHOD URL", plus "\n" and the raw body for a POST with a body. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<String> codes = new ArrayList<>();
    private final Path data;
    private final HttpServer server;
    private final ExecutorService pool;

    private StubServer(Path dataDir) throws IOException {
        data = dataDir.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public static StubServer start(Path dataDir) throws IOException {
        StubServer s = new StubServer(dataDir);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            URI u = ex.getRequestURI();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(ex.getRequestMethod() + " " + u
                    + ("POST".equals(ex.getRequestMethod()) && !body.isEmpty() ? "\n" + body : ""));
            String path = u.getPath() == null || u.getPath().isEmpty() ? "/" : u.getPath();
            String name = u.getHost() + path + (u.getRawQuery() == null ? "" : "?" + u.getQuery());
            if (name.equals(BOARD)) {
                send(ex, 200, "text/plain; charset=utf-8", board(form(body)));
                return;
            }
            Path file = data.resolve(name).normalize();
            if (!file.startsWith(data) || !Files.isRegularFile(file)) {
                send(ex, 404, "text/plain; charset=utf-8", ("Not found: " + u).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, type(path), Files.readAllBytes(file));
        }
    }

    /** type=2 stores a code and confirms it; any other type lists seed codes plus stored ones. */
    private byte[] board(Map<String, String> f) throws IOException {
        String reply;
        if ("2".equals(f.get("type"))) {
            String code = f.getOrDefault("contest_code", "");
            if (code.isEmpty()) {
                reply = "Contest code is missing; nothing was submitted.";
            } else {
                String line = String.join("\t", code, f.getOrDefault("entry_fee", ""),
                        f.getOrDefault("contest_size", ""), f.getOrDefault("no_winners", ""),
                        f.getOrDefault("first_price", ""), f.getOrDefault("vsteam", ""),
                        f.getOrDefault("submitted_by", ""), LocalDate.now().toString());
                synchronized (codes) { codes.add(line); }
                reply = "Contest code " + code + " submitted.";
            }
        } else {
            Path seed = data.resolve(BOARD);
            StringBuilder sb = new StringBuilder();
            if (Files.isRegularFile(seed)) {
                for (String l : Files.readAllLines(seed, StandardCharsets.UTF_8))
                    if (!l.isBlank()) sb.append(l).append('\n');
            }
            synchronized (codes) { for (String l : codes) sb.append(l).append('\n'); }
            reply = sb.toString();
        }
        return reply.getBytes(StandardCharsets.UTF_8);
    }

    /** Decodes an x-www-form-urlencoded body; tabs and line breaks in values become spaces. */
    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    URLDecoder.decode(v, StandardCharsets.UTF_8).replaceAll("[\\t\\r\\n]", " ").trim());
        }
        return m;
    }

    private static String type(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        String ext = last.contains(".") ? last.substring(last.lastIndexOf('.') + 1).toLowerCase() : "";
        switch (ext) {
            case "": case "html": case "htm": return "text/html; charset=utf-8";
            case "xml": return "text/xml; charset=utf-8";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            default: return "text/plain; charset=utf-8";
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
