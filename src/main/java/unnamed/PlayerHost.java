package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Locale;

/**
 * The activity's audio: the pronunciation player, plus one MediaPlayer for a clip the Dart side
 * asks for. It answers the pronunciation channel:
 * <ul>
 * <li>{@code word} {word, alternate, accent}: pronounce a word (the alternate is the fallback
 * spelling);</li>
 * <li>{@code sentence} {text, accent}: speak a sentence;</li>
 * <li>{@code stop}: stop the clip and the pronunciation;</li>
 * <li>{@code clip} {path}: play an audio file or URL, answering whether it started preparing.</li>
 * </ul>
 * {@code accent} is a language tag such as "en-GB"; none means American English.
 */
public final class PlayerHost implements CallHandler {
    public final PronunciationPlayer player;
    public MediaPlayer mediaPlayer;
    /** Cleared while the activity is paused: no clip starts then. */
    public boolean active = true;

    public PlayerHost(Context context) {
        this.player = new PronunciationPlayer(context, Callbacks.DEFAULT);
    }

    @Override
    public void handle(MethodCall call, MethodResult result) {
        String accent = call.argument("accent");
        Locale locale = accent == null ? null : Locale.forLanguageTag(accent);
        switch (call.method) {
            case "word":
                player.runOnMainThread(new BackgroundTask(player, (String) call.argument("word"),
                        (String) call.argument("alternate"), locale));
                break;
            case "sentence":
                player.runOnMainThread(new ContentLoadTask(player, (String) call.argument("text"), locale, 1));
                break;
            case "stop":
                stop();
                player.runOnMainThread(new TtsLifecycleTask(player, 2));
                break;
            case "clip":
                try {
                    result.success(play((String) call.argument("path")));
                } catch (IOException | RuntimeException e) {
                    result.error("clip", e.getMessage(), null);
                }
                return;
            default:
                result.notImplemented();
                return;
        }
        result.success(null);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Replaces the current clip with a new one, started once prepared (PreparedStartListener) and
     * released on completion (CompletionListener). Returns false while inactive.
     */
    public boolean play(String path) throws IOException {
        stop();
        if (!active) return false;
        MediaPlayer clip = new MediaPlayer();
        mediaPlayer = clip;
        clip.setOnPreparedListener(new PreparedStartListener(this));
        clip.setOnCompletionListener(new CompletionListener(this));
        try {
            clip.setDataSource(path);
            clip.prepareAsync();
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
        return true;
    }

    /** Releases the clip's player, if any. */
    public void stop() {
        MediaPlayer clip = mediaPlayer;
        mediaPlayer = null;
        if (clip != null) clip.release();
    }

    public void onFinished() {
        stop();
    }
}
