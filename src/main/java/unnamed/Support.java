package unnamed;

import android.speech.tts.TextToSpeech;
import java.text.Normalizer;

/**
 * Shared job states.
 */
public final class Support {
    public static final EmptyState EMPTY_ACTIVE = new EmptyState(true);

    private Support() {
    }

    /**
     * Cleans a sentence for TTS: NFKC, straight quotes, single spaces, trimmed. Blank text, or text
     * longer than the engine accepts, is refused with a message.
     */
    public static String normalize(String text) {
        if (text == null) throw new IllegalArgumentException("Sentence is empty");
        String normalized = Normalizer.normalize(text, Normalizer.Form.NFKC)
                .replace('\u2018', '\'').replace('\u2019', '\'')
                .replace('\u201C', '"').replace('\u201D', '"')
                .replaceAll("\\s+", " ").trim();
        if (normalized.isEmpty()) throw new IllegalArgumentException("Sentence is empty");
        if (normalized.length() > TextToSpeech.getMaxSpeechInputLength()) {
            throw new IllegalArgumentException("Sentence is too long");
        }
        return normalized;
    }
}
