// Stand-in for the app's remote config server, which is not part of this project: a small HTTP
// server on 127.0.0.1 that answers the splash screen's POST to /config (form field PName) with the
// JSON object kept in a file beside it, stubs/config/config.json. R.string.fetch1 points at it.
// Start it from the project folder with: java stubs/config/ConfigServer.java [port] [file]
package config;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ConfigServer {
    public static final int PORT = 8089;

    public final HttpServer server;
    /** The file answered, read anew for each request so that edits apply at once. */
    public final File file;
    /** The body of the last request, e.g. "PName=droid.whatsdirectchat.whatsbubble". */
    public volatile String lastRequest;

    public ConfigServer(int port, File file) throws IOException {
        this.file = file;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", exchange -> {
            try {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    return;
                }
                lastRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                byte[] answer = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            } finally {
                exchange.close();
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File file = new File(args.length > 1 ? args[1] : "stubs/config/config.json");
        new ConfigServer(port, file).start();
        System.out.println("Config stand-in: POST http://127.0.0.1:" + port + "/config answers " + file.getAbsolutePath());
    }
}
