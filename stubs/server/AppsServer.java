// Stand-in for the promoted-apps server: a POST is answered with {"Apps": ...} around the JSON
// array of the file it is given; a GET with the file of that name beside it (the app logos).
// Run: java -cp target/classes server.AppsServer stubs/server/apps.json [port, 8642 by default]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AppsServer {
    private final HttpServer server;

    public AppsServer(final File appsFile, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                if (exchange.getRequestMethod().equals("POST")) {
                    String apps = new String(Files.readAllBytes(appsFile.toPath()), StandardCharsets.UTF_8);
                    body = ("{\"Apps\":" + apps + "}").getBytes(StandardCharsets.UTF_8);
                } else {
                    File file = new File(appsFile.getParentFile(), new File(exchange.getRequestURI().getPath()).getName());
                    if (!file.isFile()) {
                        exchange.sendResponseHeaders(404, -1);
                        exchange.close();
                        return;
                    }
                    body = Files.readAllBytes(file.toPath());
                }
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new AppsServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8642);
    }
}
