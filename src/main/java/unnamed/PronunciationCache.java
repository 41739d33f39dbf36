package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloaded pronunciation clips, one {@code <key>.mp3} per word and accent with its label, source
 * and attribution in {@code <key>.json}. Only the most recently used {@link #MAX_CLIPS} clips are
 * kept. Every call runs on the player's single executor.
 */
public final class PronunciationCache {
    public static final int MAX_CLIPS = 500;
    public final File dir;

    public PronunciationCache(File dir) {
        this.dir = dir;
    }

    private static String key(String word, Locale accent) {
        return Strings.normalizeAccent(accent) + "_" + URLEncoder.encode(word, StandardCharsets.UTF_8);
    }

    /** The clip saved for this word and accent, or null; a hit counts as a use. */
    public CachedClip lookup(String word, Locale accent) {
        String key = key(word, accent);
        File clip = new File(dir, key + ".mp3");
        if (clip.length() == 0) return null;
        JSONObject details;
        try {
            details = new JSONObject(new String(Files.readAllBytes(new File(dir, key + ".json").toPath()),
                    StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
        clip.setLastModified(System.currentTimeMillis());
        return new CachedClip(clip, details.optString("label"), details.optString("sourceUrl"),
                details.optString("attribution"));
    }

    /** Writes the clip and its details, each through a temp file renamed into place. */
    public void save(String word, Locale accent, byte[] mp3, String label, String sourceUrl, String attribution)
            throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        String key = key(word, accent);
        try {
            String details = new JSONObject().put("label", label).put("sourceUrl", sourceUrl)
                    .put("attribution", attribution).toString();
            write(new File(dir, key + ".json"), details.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        write(new File(dir, key + ".mp3"), mp3);
        trim();
    }

    public void evict(String word, Locale accent) {
        String key = key(word, accent);
        new File(dir, key + ".mp3").delete();
        new File(dir, key + ".json").delete();
    }

    private static void write(File target, byte[] bytes) throws IOException {
        File tmp = new File(target.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(bytes);
        }
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("Cannot write " + target);
        }
    }

    /** Drops the least recently used clips beyond MAX_CLIPS. */
    private void trim() {
        File[] clips = dir.listFiles(new Mp3FileFilter());
        if (clips == null || clips.length <= MAX_CLIPS) return;
        Arrays.sort(clips, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < clips.length - MAX_CLIPS; i++) {
            String name = clips[i].getName();
            clips[i].delete();
            new File(dir, name.substring(0, name.length() - 4) + ".json").delete();
        }
    }
}
