/*
 * Stand-in for the app's HTTP JSON backend (not part of the app). A small server on 127.0.0.1 that
 * answers each request path with the file of that path in a data folder: "ApiCarts/carts" is
 * answered with <dir>/ApiCarts/carts.json, "img/a.png" with <dir>/img/a.png. A path with no file
 * gets the app's failure envelope {"state":0,"code":404,"detail":"..."} with HTTP 200, so that the
 * app's own reply handling reads it. Each request (method, path, query string and body) is printed
 * to stdout and kept in memory for tests. JDK only (com.sun.net.httpserver).
 *
 * Run: java backend.StubServer <data dir> [port, default 8089]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StubServer {

    public static final int DEFAULT_PORT = 8089;

    private final File dataDir;
    private final HttpServer server;
    private final List<String> requests = new ArrayList<String>();

    private StubServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** Starts a server on 127.0.0.1:port that serves the files of dataDir. */
    public static StubServer start(File dataDir, int port) throws IOException {
        StubServer stub = new StubServer(dataDir, port);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests received so far, oldest first, as "METHOD /path?query body". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = readAll(exchange.getRequestBody());
        log(exchange.getRequestMethod(), path, query, body, exchange.getRequestHeaders().getFirst("Content-Type"));

        File file = lookup(path);
        byte[] reply;
        String type;
        if (file != null) {
            reply = Files.readAllBytes(file.toPath());
            type = contentType(file.getName());
        } else {
            reply = ("{\"state\":0,\"code\":404,\"detail\":\"" + jsonEscape("没有数据: " + path) + "\"}").getBytes("UTF-8");
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // No kept-alive connections: a test's next stand-in must not get requests on a socket of the last one.
        exchange.getResponseHeaders().set("Connection", "close");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : reply.length);
        if (!head) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        }
    }

    /**
     * The path after the host, without leading slashes (doubled slashes count as one), is looked
     * up as <dir>/<path>.json, then as <dir>/<path> itself (a path that already ends in .json, or
     * an image). Returns null when neither is a file inside the data folder.
     */
    private File lookup(String path) throws IOException {
        String relative = path.replaceAll("/+", "/").replaceFirst("^/", "");
        if (relative.isEmpty()) return null;
        File[] candidates = {new File(dataDir, relative + ".json"), new File(dataDir, relative)};
        for (File candidate : candidates) {
            File canonical = candidate.getCanonicalFile();
            if (canonical.isFile() && canonical.getPath().startsWith(dataDir.getPath() + File.separator)) {
                return canonical;
            }
        }
        return null;
    }

    private void log(String method, String path, String query, byte[] body, String bodyType) throws UnsupportedEncodingException {
        StringBuilder entry = new StringBuilder(method).append(' ').append(path);
        if (query != null && !query.isEmpty()) {
            entry.append('?').append(URLDecoder.decode(query, "UTF-8"));
        }
        if (body.length > 0) {
            String text;
            if (bodyType != null && bodyType.startsWith("multipart/")) {
                text = "[multipart, " + body.length + " bytes]";
            } else if (bodyType != null && bodyType.startsWith("application/x-www-form-urlencoded")) {
                text = URLDecoder.decode(new String(body, "UTF-8"), "UTF-8");
            } else {
                text = new String(body, "UTF-8");
            }
            entry.append(' ').append(text);
        }
        String line = entry.toString();
        synchronized (requests) {
            requests.add(line);
        }
        System.out.println(line);
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".json")) return "application/json; charset=utf-8";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".html") || lower.endsWith(".htm")) return "text/html; charset=utf-8";
        if (lower.endsWith(".css")) return "text/css; charset=utf-8";
        if (lower.endsWith(".js")) return "application/javascript; charset=utf-8";
        if (lower.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    private static String jsonEscape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java backend.StubServer <data dir> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        StubServer stub = start(new File(args[0]), port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/ serving " + stub.dataDir);
    }
}
