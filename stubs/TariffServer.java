/*
 * Stand-in for the tariff server that BackgoundTask fetches (http://tariffs.example/api/index.php),
 * which cannot be had here. It serves, at /api/index.php, the JSON of the file it is given, read anew
 * for each request. Clients reach it through Java's proxy settings: http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>. Run: java stubs/TariffServer.java <port> <file>
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class TariffServer {

    public static HttpServer start(int port, final Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/index.php", exchange -> {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Tariff server stand-in on 127.0.0.1:" + server.getAddress().getPort() + " serving " + args[1]);
    }
}
