package unnamed;

import java.io.File;

/** A clip found in the {@link PronunciationCache}, with the details saved beside it. */
public final class CachedClip {
    public final File file;
    public final String label;
    public final String sourceUrl;
    public final String attribution;

    public CachedClip(File file, String label, String sourceUrl, String attribution) {
        this.file = file;
        this.label = label;
        this.sourceUrl = sourceUrl;
        this.attribution = attribution;
    }
}
