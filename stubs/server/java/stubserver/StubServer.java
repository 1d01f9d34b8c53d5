// Stand-in for the app's own web server and the video site: answers the app's three checks, a video's info and its media from a data folder.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

/**
 * Serves files from a data folder over HTTP on the loopback address, on a free port when the port
 * is 0, with daemon handler threads. Three fixed paths return their text files, /get_video_info
 * returns videos/ID.json for the video_id query value with each "{server}" replaced by url(), and
 * /media/ paths return files under media, typed by extension. An unknown path, a missing file, or
 * a name that normalizes outside its folder gets 404, and the handler closes each exchange in its
 * finally block.
 */
public class StubServer {

    private final HttpServer server;
    private final Path dataDir;

    private StubServer(HttpServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir.toAbsolutePath().normalize();
    }

    /** Starts a server on 127.0.0.1 with a free port, answering from dataDir */
    public static StubServer start(Path dataDir) throws IOException {
        return start(dataDir, 0);
    }

    public static StubServer start(Path dataDir, int port) throws IOException {
        HttpServer httpServer = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(httpServer, dataDir);
        httpServer.createContext("/", stub::handle);
        httpServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        httpServer.start();
        return stub;
    }

    /** Base address, e.g. http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            switch (path) {
                case "/SECRET_PATH/allow_check_11102020.php":
                    sendFile(exchange, dataDir.resolve("allow_check.txt"), "text/plain; charset=utf-8");
                    return;
                case "/SECRET_PATH/version_check_v5_playstore.php":
                    sendFile(exchange, dataDir.resolve("version_check.txt"), "text/plain; charset=utf-8");
                    return;
                case "/SECRET_PATH/ads_try_v5.php":
                    sendFile(exchange, dataDir.resolve("ads_try.txt"), "text/plain; charset=utf-8");
                    return;
                case "/get_video_info":
                    sendVideoInfo(exchange);
                    return;
                default:
                    break;
            }
            if (path.startsWith("/media/")) {
                Path file = inside(dataDir.resolve("media"), path.substring("/media/".length()));
                sendFile(exchange, file, mediaType(path));
                return;
            }
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void sendVideoInfo(HttpExchange exchange) throws IOException {
        String id = queryParameter(exchange.getRequestURI().getRawQuery(), "video_id");
        Path file = id == null ? null : inside(dataDir.resolve("videos"), id + ".json");
        if (file == null || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Media URLs in the info point back at this server
        String info = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{server}", url());
        send(exchange, 200, "application/json; charset=utf-8", info.getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange exchange, Path file, String contentType) throws IOException {
        if (file == null || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Resolves name under dir, or null when it would leave dir */
    private static Path inside(Path dir, String name) {
        Path resolved = dir.resolve(name).normalize();
        return resolved.startsWith(dir) ? resolved : null;
    }

    private static String queryParameter(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            if (key.equals(name)) {
                return URLDecoder.decode(equals < 0 ? "" : pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String mediaType(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (lower.endsWith(".m4a")) {
            return "audio/mp4";
        }
        return "application/octet-stream";
    }

    /** Standalone run: StubServer DATA_DIR [PORT] */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Usage: StubServer DATA_DIR [PORT]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StubServer stub = start(Paths.get(args[0]), port);
        System.out.println(stub.url());
        System.out.flush();
        // The handler threads are daemons: keep the JVM alive until it is killed
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
        stub.stop();
    }
}
