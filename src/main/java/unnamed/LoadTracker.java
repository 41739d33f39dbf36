package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts the native-API hand-over of one player page load: {@code begin(origin)} gives a future of
 * the two strings the page installs its native API with ({@code previewInstallApi(first, second)});
 * a failed future makes the page call {@code previewNativeApiFailed(-1)}.
 * <p>
 * What the two strings are is not in the files. This class takes the plainest reading its name, its
 * caller (each "load", with the bridge origin) and that page contract allow, reading the -1 as "no
 * HTTP status": each load asks the app's API service, off the main thread, with a GET of
 * {@code <base>?origin=<page origin>}, and the first two lines of a 200 answer are the pair. The base
 * URL is the system property {@code player.api.base}, read at each load; without it, or on any other
 * answer, the future fails.
 */
public final class LoadTracker {
    public static final LoadTracker shared = new LoadTracker();

    /** Runs the requests one at a time on a daemon thread. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "LoadTracker");
        thread.setDaemon(true);
        return thread;
    });

    public CompletableFuture begin(String origin) {
        String base = System.getProperty("player.api.base");
        return CompletableFuture.supplyAsync(() -> fetch(base, origin), this.executor);
    }

    private static Pair fetch(String base, String origin) {
        if (base == null) {
            throw new IllegalStateException("player.api.base is not set");
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "?origin=" + URLEncoder.encode(origin, "UTF-8")).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                if (connection.getResponseCode() != 200) {
                    throw new IOException("API service answered " + connection.getResponseCode());
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), TextEncoding.charset));
                String first = reader.readLine();
                String second = reader.readLine();
                if (second == null) {
                    throw new IOException("API service answered fewer than two lines");
                }
                return new Pair(first, second);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
