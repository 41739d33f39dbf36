// Stand-in for the player's native-API service (the setting player.api.base), in LoadTracker's
// reading: a JDK HttpServer on 127.0.0.1. A GET with an origin gets 200 and two lines, the pair the
// page installs its native API with; one without gets 400. What the two strings are is not in the
// files: here the first is a key made afresh for each load and the second the origin it is issued for.
package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class PlayerApiServer {
    /** Starts the server on a free port and returns the base address to give player.api.base. */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            String origin = "";
            String raw = exchange.getRequestURI().getRawQuery();
            for (String part : raw == null ? new String[0] : raw.split("&")) {
                if (part.startsWith("origin=")) origin = URLDecoder.decode(part.substring(7), StandardCharsets.UTF_8);
            }
            byte[] body = (UUID.randomUUID() + "\n" + origin + "\n").getBytes(StandardCharsets.UTF_8);
            boolean ok = !origin.isEmpty();
            exchange.sendResponseHeaders(ok ? 200 : 400, ok ? body.length : -1);
            if (ok) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }
}
