package unnamed;

import android.speech.tts.UtteranceProgressListener;

/**
 * Moves the spoken request on from the TTS engine's callbacks, on the main thread: start arms the
 * speaking timeout, done finishes it, an error goes to the next attempt.
 */
public final class UtteranceListener extends UtteranceProgressListener {
    public final PronunciationPlayer player;

    public UtteranceListener(PronunciationPlayer player) {
        this.player = player;
    }

    @Override
    public void onStart(String utteranceId) {
        player.mainHandler.post(new StateTask(this, utteranceId, 1));
    }

    @Override
    public void onDone(String utteranceId) {
        player.mainHandler.post(new StateTask(this, utteranceId, 0));
    }

    @Override
    public void onError(final String utteranceId) {
        player.mainHandler.post(() -> {
            PronunciationRequest request = player.findCurrentRequest(utteranceId);
            if (request != null && request.state == 1) player.advanceAttempt(request);
        });
    }
}
