// Stand-in for the app's two web services, which can't be had here: the data service
// (.../webservice_files/file_extension_master.php) and the app server (.../appview_for_ads.php,
// .../appview_clicks.php and the promo image). JDK only; it answers from the data files of a folder
// (stubs/data), tab-separated with a header of field names: extensions.tsv (en, em), apps.tsv (the
// app entries); other files by name. The app reaches it as its HTTP proxy (http.proxyHost,
// http.proxyPort), so it routes by path.
// Run by itself: java stubs/server/stubserver/StubServer.java PORT DATA_FOLDER
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    private final HttpServer server;
    private final Path data;
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();

    private StubServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port, Path data) throws IOException {
        return new StubServer(port, data);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Stand-in server on 127.0.0.1:" + args[0] + ", data from " + args[1]);
    }

    public void stop() {
        server.stop(0);
    }

    /** How many clicks the app has reported for a package. */
    public int clicks(String appPackage) {
        return clicks.getOrDefault(appPackage, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            String appPackage = param(exchange, "P");
            switch (name) {
                case "file_extension_master.php":
                    send(exchange, 200, "application/json", json("fe", table("extensions.tsv", null, null)));
                    break;
                case "appview_for_ads.php":
                    send(exchange, 200, "application/json", json("json", table("apps.tsv", "TARGET_PACKAGE", appPackage)));
                    break;
                case "appview_clicks.php":
                    send(exchange, 200, "text/plain", String.valueOf(clicks.merge(appPackage, 1, Integer::sum)));
                    break;
                default:
                    Path file = data.resolve(name);
                    if (name.isEmpty() || !Files.isRegularFile(file)) {
                        send(exchange, 404, "text/plain", "Not found");
                    } else {
                        send(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
                    }
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, "text/plain", "Server error: " + e);
        }
    }

    /** Rows of a data file as JSON objects, those whose field has the value where one is given. */
    private String table(String file, String field, String value) throws IOException {
        List<String> lines = Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8);
        String[] names = lines.remove(0).split("\t");
        StringBuilder rows = new StringBuilder();
        for (String line : lines) {
            String[] cells = line.split("\t", -1);
            if (line.isEmpty() || field != null && !cells[indexOf(names, field)].equals(value)) {
                continue;
            }
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                row.append(i == 0 ? "{" : ",").append(quote(names[i])).append(':').append(quote(i < cells.length ? cells[i] : ""));
            }
            rows.append(rows.length() == 0 ? "" : ",").append(row).append('}');
        }
        return rows.toString();
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no field " + name);
    }

    private static String json(String key, String rows) {
        return "{" + quote(key) + ":[" + rows + "]}";
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    /** A parameter of the form-encoded request body, or null. */
    private static String param(HttpExchange exchange, String name) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], "UTF-8").equals(name)) {
                return URLDecoder.decode(parts[1], "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
