/*
 * Runnable that runs a callback only if it is still wanted. Mode 0 finishes a WebMessageBridge API
 * request by calling a page function; mode 1 runs a pronunciation step only while its request is
 * current and in the expected state. The constructor chosen fixes the mode and what target, id,
 * payload and extra hold.
 */
package unnamed;

import android.webkit.WebView;

import org.json.JSONObject;

public final class JsCallbackTask implements Runnable {
    public final int mode;
    public final Object target;
    public final int id;
    public final Object payload;
    public final Object extra;

    public JsCallbackTask(WebMessageBridge webMessageBridge, int generation, Throwable error, Pair pair) {
        this.mode = 0;
        this.target = webMessageBridge;
        this.id = generation;
        this.payload = error;
        this.extra = pair;
    }

    public JsCallbackTask(PronunciationPlayer pronunciationPlayer, PronunciationRequest utterance, int state, Runnable runnable) {
        this.mode = 1;
        this.target = pronunciationPlayer;
        this.payload = utterance;
        this.id = state;
        this.extra = runnable;
    }

    @Override
    public final void run() {
        int current;
        int mode = this.mode;
        Object extra = this.extra;
        int id = this.id;
        Object payload = this.payload;
        Object target = this.target;
        switch (mode) {
            case 0:
                WebMessageBridge webMessageBridge = (WebMessageBridge) target;
                Throwable error = (Throwable) payload;
                Pair pair = (Pair) extra;
                boolean active = webMessageBridge.active;
                WebView webView = webMessageBridge.webView;
                if (active) {
                    current = webMessageBridge.generation;
                    // Drops callbacks for an inactive bridge or an older generation: a task
                    // created with generation 3 does nothing once the bridge has moved to 4.
                    if (id == current) {
                        if (error == null && pair != null) {
                            // JSONObject.quote turns both values into JavaScript string literals,
                            // so quotes or backslashes in them stay inside the strings; the
                            // evaluation result is ignored.
                            webView.evaluateJavascript("window.previewInstallApi(" + JSONObject.quote((String) pair.first) + ", " + JSONObject.quote((String) pair.second) + ")", null);
                            break;
                        } else {
                            // A reported error and a missing pair both end in the failure call.
                            webView.evaluateJavascript("window.previewNativeApiFailed(-1)", null);
                            break;
                        }
                    }
                }
                break;
            default:
                PronunciationPlayer pronunciationPlayer = (PronunciationPlayer) target;
                PronunciationRequest utterance = (PronunciationRequest) payload;
                Runnable runnable = (Runnable) extra;
                if (pronunciationPlayer.isCurrent(utterance) && utterance.state == id) {
                    runnable.run();
                    break;
                }
                break;
        }
    }
}
