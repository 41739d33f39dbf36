package unnamed;

import android.speech.tts.TextToSpeech;

/** Hands the TTS engine's init status to the player on the main thread. */
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final PronunciationPlayer player;

    public TtsInitListener(PronunciationPlayer player) {
        this.player = player;
    }

    @Override
    public void onInit(final int status) {
        player.runOnMainThread(() -> player.onTtsInit(status));
    }
}
