// Stand-in for the online pronunciation audio service (the setting pronunciation.audio.base): a JDK
// HttpServer on 127.0.0.1. A request in the form Strings.audioUrl builds, with a word q and a
// language tl, gets a short MP3 (an ID3 tag and one silent MPEG frame); it synthesises nothing. Any
// other request gets 400.
package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class PronunciationAudioServer {
    /** An ID3v2.3 header with no frames, then one MPEG-1 Layer III frame (128 kbit/s, 44.1 kHz, mono) of zeros. */
    static byte[] silentMp3() {
        byte[] mp3 = new byte[10 + 417];
        System.arraycopy(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC4},
                0, mp3, 0, 14);
        return mp3;
    }

    /** Starts the server on a free port and returns the base address to give pronunciation.audio.base. */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] mp3 = silentMp3();
        server.createContext("/tts", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String part : raw == null ? new String[0] : raw.split("&")) {
                String[] pair = part.split("=", 2);
                query.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
            boolean ok = exchange.getRequestURI().getPath().equals("/tts")
                    && !query.getOrDefault("q", "").isEmpty() && !query.getOrDefault("tl", "").isEmpty();
            exchange.getResponseHeaders().set("Content-Type", ok ? "audio/mpeg" : "text/plain");
            exchange.sendResponseHeaders(ok ? 200 : 400, ok ? mp3.length : -1);
            if (ok) exchange.getResponseBody().write(mp3);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/tts";
    }
}
