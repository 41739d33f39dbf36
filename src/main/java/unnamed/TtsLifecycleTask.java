package unnamed;

import android.speech.tts.TextToSpeech;

public final class TtsLifecycleTask implements Runnable {
    public final int action;
    public final PronunciationPlayer engine;

    public TtsLifecycleTask(PronunciationPlayer engine, int action) {
        this.action = action;
        this.engine = engine;
    }

    @Override
    public final void run() {
        int i = this.action;
        PronunciationPlayer pronunciationPlayer = this.engine;
        // Action 0 shuts the player down, 1 creates the speech engine, and any other value only
        // cancels pending work.
        switch (i) {
            case 0:
                // Setting stopped first makes shutdown run once and makes a later create action do
                // nothing.
                if (!pronunciationPlayer.stopped) {
                    pronunciationPlayer.stopped = true;
                    pronunciationPlayer.cancelAll();
                    pronunciationPlayer.executor.shutdownNow();
                    TextToSpeech textToSpeech = pronunciationPlayer.tts;
                    if (textToSpeech != null) {
                        try {
                            // Shutdown errors are ignored so the engine reference is still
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
                        pronunciationPlayer.tts = new TextToSpeech(pronunciationPlayer.context, new TtsInitListener(pronunciationPlayer), "com.google.android.tts");
                    } catch (RuntimeException e) {
                        // A failed constructor is reported through onTtsInit with status -1.
                        pronunciationPlayer.onTtsInit(-1);
                    }
                }
                return;
            default:
                pronunciationPlayer.cancelAll();
                return;
        }
    }
}
