/*
 * Runnable with two jobs chosen by mode. Mode 0 reads a URI's text through the activity's content
 * resolver on the calling thread and posts either a ResultTask carrying the text or a failure
 * ResultTask to the main handler. Any other mode starts a new pronunciation request on the player.
 * Owner, input and extra are untyped and cast per mode, so the constructor arguments must match
 * the mode.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;

import com.solrenor.flutterpreview.MainActivity;

import java.util.Locale;

public final class ContentLoadTask implements Runnable {
    public final int mode;
    public final Object owner;
    public final Comparable input;
    public final Object extra;

    public ContentLoadTask(Object owner, Comparable input, Object extra, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.input = input;
        this.extra = extra;
    }

    @Override
    public final void run() {
        MainActivity mainActivity;
        Handler handler;
        int mode = this.mode;
        Comparable input = this.input;
        Object extra = this.extra;
        Object owner = this.owner;
        switch (mode) {
            case 0:
                mainActivity = (MainActivity) owner;
                handler = mainActivity.mainHandler;
                Uri uri = (Uri) input;
                MethodResult methodResult = (MethodResult) extra;
                try {
                    String content = Strings.readContent(mainActivity.getContentResolver(), uri);
                    handler.post(new ResultTask(0, methodResult, content));
                    return;
                } catch (Exception ignored) {
                    handler.post(new ResultTask(methodResult, 2));
                    return;
                }
            default:
                PronunciationPlayer pronunciationPlayer = (PronunciationPlayer) owner;
                String text = (String) input;
                Locale locale = (Locale) extra;
                // A stopped player ignores the request before anything is cancelled or counted.
                if (pronunciationPlayer.stopped) {
                    return;
                }
                pronunciationPlayer.cancelAll();
                String normalized;
                try {
                    normalized = Support.normalize(text);
                } catch (IllegalArgumentException e) {
                    Callbacks listener = pronunciationPlayer.listener;
                    String message = e.getMessage();
                    listener.getClass();
                    message.getClass();
                    return;
                }
                // Each accepted request takes the next id, e.g. lastRequestId 4 yields request 5;
                // text rejected by normalize returns above without consuming an id, and a null
                // locale falls back to Locale.US.
                long next = pronunciationPlayer.lastRequestId + 1;
                pronunciationPlayer.lastRequestId = next;
                if (locale == null) {
                    locale = Locale.US;
                }
                pronunciationPlayer.startRequest(new PronunciationRequest(next, normalized, locale));
                return;
        }
    }
}
