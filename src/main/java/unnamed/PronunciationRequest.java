package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * One word or sentence for {@link PronunciationPlayer}. {@code state}: 0 waiting, 1 speaking
 * through TTS, 2 fetching the online clip, 3 playing it, 4 finished or given up.
 */
public final class PronunciationRequest {
    /** Counts the attempts made so far: 1 is the online clip, 2 is TTS, more means give up. */
    public static final class Attempts {
        public int count;
    }

    public final List<String> words;
    public final Locale accent;
    public final boolean isSentence;
    public final String text;
    public final String utteranceId;
    public final Attempts attempts = new Attempts();
    public int state;
    /** Read by the background fetch as well. */
    public volatile boolean cancelled;
    /** elapsedRealtime at which the online attempt gives up. */
    public volatile long deadline;
    public String volumeHint = "";

    /** A word request; the first word is fetched and spoken, the second is its fallback spelling. */
    public PronunciationRequest(long id, List<String> words, Locale accent) {
        this.words = words;
        this.accent = accent;
        this.isSentence = false;
        this.text = words.get(0);
        this.utteranceId = "pronunciation-" + id;
    }

    /**
     * A sentence request. The online clip is for single words only, so the first attempt is
     * counted as made and the request goes straight to TTS.
     */
    public PronunciationRequest(long id, String text, Locale accent) {
        this.words = Collections.emptyList();
        this.accent = accent;
        this.isSentence = true;
        this.text = text;
        this.utteranceId = "pronunciation-" + id;
        this.attempts.count = 1;
    }
}
