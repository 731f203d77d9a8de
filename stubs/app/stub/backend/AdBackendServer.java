// Stand-in for the ad backend at http://backend.example/ (not reachable here): a small local HTTP server that
// serves the app list in stubs/ad_backend/apps.json for both ApiInterface paths, and the app images beside it.
// "{base}" in the data file becomes this server's own address. Start it with
//   java -cp <classes> app.stub.backend.AdBackendServer [port] [data file]
// and run the app with -Dad.backend.url=http://127.0.0.1:<port>/ .
package app.stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdBackendServer {
    public static final String APPS_PATH = "/api/apps";
    public static final String ADS_PATH = "/api/ads";

    /** Starts a server on 127.0.0.1:port (0 picks a free port) serving the given data file. */
    public static HttpServer start(int port, File dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(APPS_PATH, exchange -> serveList(exchange, dataFile));
        server.createContext(ADS_PATH, exchange -> serveList(exchange, dataFile));
        server.createContext("/images/", exchange -> {
            File image = new File(new File(dataFile.getAbsoluteFile().getParentFile(), "images"),
                    new File(exchange.getRequestURI().getPath()).getName());
            if (image.isFile()) reply(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            else reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return server;
    }

    static void serveList(HttpExchange exchange, File dataFile) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        String json = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)
                .replace("{base}", "http://" + host + "/");
        reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/ad_backend/apps.json");
        HttpServer server = start(port, data);
        System.out.println("Ad backend serving " + data + " at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
