package unnamed;

import java.io.IOException;

/**
 * Modes 0 and 1 both start playback; any other mode stores the fetched audio in the player's
 * cache.
 */
public final class PlaybackTask implements Runnable {
    public final int mode;
    public final PronunciationPlayer player;
    public final Utterance track;
    public final AudioRequest request;

    public PlaybackTask(PronunciationPlayer pronunciationPlayer, Utterance utterance, AudioRequest audioRequest, int mode) {
        this.mode = mode;
        this.player = pronunciationPlayer;
        this.track = utterance;
        this.request = audioRequest;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        AudioRequest audioRequest = this.request;
        Utterance utterance = this.track;
        PronunciationPlayer pronunciationPlayer = this.player;
        switch (mode) {
            case 0:
                pronunciationPlayer.playAudio(utterance, audioRequest);
                return;
            case 1:
                pronunciationPlayer.playAudio(utterance, audioRequest);
                return;
            default:
                pronunciationPlayer.getClass();
                try {
                    // Uses the first source, so sources must not be empty. A failed write is
                    // dropped without retry.
                    pronunciationPlayer.cache.save((String) utterance.sources.get(0), utterance.key, audioRequest.content, audioRequest.format, audioRequest.length, audioRequest.checksum);
                    return;
                } catch (IOException ignored) {
                    return;
                }
        }
    }
}
