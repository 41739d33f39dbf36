/*
 * Runnable that either starts playback of a clip for a pronunciation request, in modes 0 and 1
 * alike, or in any other mode stores the clip in the player's cache.
 */
package unnamed;

import java.io.IOException;

public final class PlaybackTask implements Runnable {
    public final int mode;
    public final PronunciationPlayer player;
    public final PronunciationRequest request;
    public final AudioClip audio;

    public PlaybackTask(PronunciationPlayer pronunciationPlayer, PronunciationRequest utterance, AudioClip audioRequest, int mode) {
        this.mode = mode;
        this.player = pronunciationPlayer;
        this.request = utterance;
        this.audio = audioRequest;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        AudioClip audioRequest = this.audio;
        PronunciationRequest utterance = this.request;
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
                    // Caches under the request's first word and accent, so the word list must not
                    // be empty; a failed write is dropped silently.
                    pronunciationPlayer.cache.save(utterance.words.get(0), utterance.accent, audioRequest.content, audioRequest.label, audioRequest.sourceUrl, audioRequest.attribution);
                    return;
                } catch (IOException ignored) {
                    return;
                }
        }
    }
}
