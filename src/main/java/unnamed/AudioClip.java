package unnamed;

import java.io.File;

/**
 * Audio ready to play: a cached file, or a downloaded temp file together with its bytes, so the
 * cache can still save them after the temp file is deleted.
 */
public final class AudioClip {
    public final File file;
    public final boolean cached;
    public final byte[] content;
    public final String label;
    public final String sourceUrl;
    public final String attribution;

    public AudioClip(File file, boolean cached, byte[] content, String label, String sourceUrl, String attribution) {
        this.file = file;
        this.cached = cached;
        this.content = content;
        this.label = label;
        this.sourceUrl = sourceUrl;
        this.attribution = attribution;
    }
}
