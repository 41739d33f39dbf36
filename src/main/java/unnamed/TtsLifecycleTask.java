/*
 * Runnable applying one lifecycle step to a PronunciationPlayer chosen by action: 0 stops the
 * player for good, 1 creates the TextToSpeech engine, and any other value cancels pending work.
 */
package unnamed;

import android.speech.tts.TextToSpeech;

public final class TtsLifecycleTask implements Runnable {
    public final int action;
    public final PronunciationPlayer player;

    public TtsLifecycleTask(PronunciationPlayer player, int action) {
        this.action = action;
        this.player = player;
    }

    @Override
    public final void run() {
        PronunciationPlayer pronunciationPlayer = this.player;
        switch (this.action) {
            case 0:
                // stopped guards both steps, so shutdown happens once and no engine is created
                // after it.
                if (!pronunciationPlayer.stopped) {
                    // Setting stopped first means a fetch task finishing after this deletes its
                    // file instead of posting playback.
                    pronunciationPlayer.stopped = true;
                    pronunciationPlayer.cancelAll();
                    pronunciationPlayer.executor.shutdownNow();
                    TextToSpeech textToSpeech = pronunciationPlayer.tts;
                    if (textToSpeech != null) {
                        try {
                            // Exceptions from shutdown are ignored so the tts field is still
                            // cleared.
                            textToSpeech.shutdown();
                        } catch (RuntimeException e) {
                        }
                        pronunciationPlayer.tts = null;
                    }
                }
                return;
            case 1:
                if (!pronunciationPlayer.stopped) {
                    try {
                        // The engine is requested by a fixed engine package name, with
                        // TtsInitListener receiving the init status.
                        pronunciationPlayer.tts = new TextToSpeech(pronunciationPlayer.context, new TtsInitListener(pronunciationPlayer), "com.google.android.tts");
                    } catch (RuntimeException e) {
                        // A failed constructor is reported through onTtsInit with status ERROR.
                        pronunciationPlayer.onTtsInit(TextToSpeech.ERROR);
                    }
                }
                return;
            default:
                pronunciationPlayer.cancelAll();
                return;
        }
    }
}
