/*
 * Starts a prepared MediaPlayer only for the pronunciation request it was created with.
 */
package unnamed;

import android.media.MediaPlayer;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final PronunciationPlayer player;
    public final PronunciationRequest request;

    public PreparedListener(PronunciationPlayer pronunciationPlayer, PronunciationRequest utterance, AudioClip request) {
        this.player = pronunciationPlayer;
        this.request = utterance;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        PronunciationPlayer pronunciationPlayer = this.player;
        PronunciationRequest utterance = this.request;
        // All three checks reject stale callbacks: the request must still be current and in state
        // 3, and the prepared player must be the player's current one.
        if (pronunciationPlayer.isCurrent(utterance) && utterance.state == 3 && pronunciationPlayer.mediaPlayer == mediaPlayer) {
            try {
                mediaPlayer.start();
                pronunciationPlayer.notifyListener(utterance);
                // After starting, a 10000 ms timeout is armed for state 3; a RuntimeException from
                // start or these calls routes to handleFailure.
                pronunciationPlayer.scheduleTimeout(utterance, 3, 10000L, new PronunciationTask(pronunciationPlayer, utterance, 6));
            } catch (RuntimeException ignored) {
                pronunciationPlayer.handleFailure(utterance);
            }
        }
    }
}
