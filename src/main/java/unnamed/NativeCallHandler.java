/*
 * Answers channel method calls for the activity, choosing behaviour by the mode fixed at
 * construction. Mode 0 serves only a "learning" call and hands valid input to a background task;
 * any other mode dispatches on the method name to write or read JSON in the LocalStore, open
 * browser or picker intents, or report the time zone. Sign-in, avatar pick and document save park
 * their MethodResult on an activity field so it can be answered later, and clear it again if the
 * intent cannot start.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.solrenor.flutterpreview.MainActivity;

import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class NativeCallHandler implements CallHandler {
    public NativeCallHandler(MainActivity activity, LocalStore store, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.store = store;
    }

    @Override
    public final void handle(MethodCall call, MethodResult result) {
        switch (this.mode) {
            case 0:
                if (!call.method.equals("learning")) result.notImplemented();
                else {
                    // A non-string or missing argument becomes the empty string, which skips the
                    // format check and still starts the task.
                    String raw = call.arguments instanceof String ? (String) call.arguments : null;
                    if (raw == null) raw = "";
                    // The argument must be exactly 36 characters of lowercase hex digits or
                    // hyphens, the shape of 123e4567-e89b-12d3-a456-426614174000; uppercase
                    // letters or braces fail and are answered with LEGACY.
                    if (raw.length() > 0 && !Pattern.compile("[a-f0-9-]{36}").matcher(raw).matches()) {
                        result.error("LEGACY", "Invalid account", null);
                    } else this.activity.ioExecutor.execute(new BackgroundTask(raw, this.store, this.activity, result));
                }
                return;
            default:
                // Every exception thrown inside, including the Failed requirement checks and JSON
                // parse errors, is answered as the ACCOUNT error instead of propagating.
                try {
                    switch (call.method) {
                        case "write": {
                            String raw = call.arguments instanceof String ? (String) call.arguments : null;
                            // A null argument, or any non-string one, clears the store instead of
                            // writing, and payloads over 65536 characters are refused before
                            // parsing.
                            if (raw == null) this.store.clear();
                            else {
                                if (raw.length() > 65536) throw new IllegalArgumentException("Failed requirement.");
                                JSONObject json = new JSONObject(raw);
                                this.store.write(json);
                            }
                            result.success(null);
                            return;
                        }

                        case "read": {
                            JSONObject json = this.store.read();
                            result.success(json != null ? json.toString() : null);
                            return;
                        }

                        case "google": {
                            String raw = call.arguments instanceof String ? (String) call.arguments : null;
                            if (raw == null) raw = "";
                            Uri uri = Uri.parse(raw);
                            // The URL must be https on the default port, with no user info, a host
                            // of lowercase letters and digits before the fixed domain suffix, and
                            // exactly the authorize path; anything else ends as the ACCOUNT error.
                            if (!Strings.areEqual(uri.getScheme(), "https") || uri.getHost() == null ||
                                    !Pattern.compile("[a-z0-9]+\\.supabase\\.co").matcher(uri.getHost()).matches() ||
                                    !Strings.areEqual(uri.getPath(), "/auth/v1/authorize") ||
                                    uri.getPort() != -1 || uri.getUserInfo() != null)
                                throw new IllegalArgumentException("Failed requirement.");
                            // A sign-in already waiting is answered with null before being
                            // replaced, so its caller is not left hanging.
                            if (this.activity.authCallback != null) {
                                MethodResult old = this.activity.authCallback;
                                old.success(null);
                            }
                            this.activity.authCallback = result;
                            this.activity.authCallbackPending = false;
                            try {
                                Intent i = new Intent("android.intent.action.VIEW", uri);
                                this.activity.startActivity(i);
                            } catch (Exception ignored) {
                                // If no app can take the intent, the parked callback is dropped
                                // and only this call gets BROWSER.
                                this.activity.authCallback = null;
                                result.error("BROWSER", "Unable to open sign-in", null);
                            }
                            return;
                        }

                        case "openBilling":
                        case "openVideoSource": {
                            String raw = call.arguments instanceof String ? (String) call.arguments : null;
                            if (raw == null) raw = "";
                            Uri uri = Uri.parse(raw);
                            // openBilling and openVideoSource differ only in the host allowlist:
                            // three billing hosts or six video hosts.
                            List allowed = call.method.equals("openBilling")
                                    ? ListUtils.listOf(new String[]{"creem.io", "www.creem.io", "checkout.creem.io"})
                                    : ListUtils.listOf(new String[]{
                                    "learningenglish.voanews.com", "commons.wikimedia.org",
                                    "framatube.org", "vimeo.com", "www.dailymotion.com", "www.ted.com"});
                            // Besides an exact host match, the link must use https on the default
                            // port with no user info and no fragment; a passing link returns true
                            // as soon as the view intent starts.
                            if (!Strings.areEqual(uri.getScheme(), "https") || !allowed.contains(uri.getHost()) ||
                                    uri.getPort() != -1 || uri.getUserInfo() != null || uri.getFragment() != null)
                                throw new IllegalArgumentException("Failed requirement.");
                            Intent i = new Intent("android.intent.action.VIEW", uri);
                            this.activity.startActivity(i);
                            result.success(Boolean.TRUE);
                            return;
                        }

                        case "pickAvatar": {
                            // Only one avatar pick may be outstanding; a second call fails this
                            // check and is answered with ACCOUNT.
                            if (this.activity.filePickerCallback != null) throw new IllegalStateException("Check failed.");
                            this.activity.filePickerCallback = result;
                            // Android 13 and later use the system photo picker; older versions
                            // fall back to GET_CONTENT limited to openable images.
                            Intent i = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                    ? new Intent("android.provider.action.PICK_IMAGES").setType("image/*")
                                    : new Intent("android.intent.action.GET_CONTENT").setType("image/*").addCategory("android.intent.category.OPENABLE");
                            try {
                                // The picked image comes back to the activity under PICK_FILE.
                                this.activity.startActivityForResult(i, MainActivity.PICK_FILE);
                            } catch (Exception ignored) {
                                this.activity.filePickerCallback = null;
                                result.error("AVATAR", "Unable to open photos", null);
                            }
                            return;
                        }

                        case "saveDocument": {
                            // The argument is the text to save. The chosen document comes back to
                            // the activity under SAVE_DOCUMENT, which writes the text into it.
                            String text = (String) call.arguments;
                            // A non-string argument already fails the cast above, and a null text
                            // or a save in progress fails here; each ends as ACCOUNT.
                            if (text == null || this.activity.pendingPicker != null) throw new IllegalStateException("Check failed.");
                            this.activity.pendingPicker = new PendingRequest(result, text);
                            try {
                                this.activity.startActivityForResult(new Intent("android.intent.action.CREATE_DOCUMENT")
                                        .addCategory("android.intent.category.OPENABLE").setType("application/json"), MainActivity.SAVE_DOCUMENT);
                            } catch (Exception e) {
                                // The pending request is cleared before rethrowing so a later save
                                // is not blocked; the outer catch then reports ACCOUNT.
                                this.activity.pendingPicker = null;
                                throw e;
                            }
                            return;
                        }

                        case "timezone":
                            // Returns the default time zone ID, for example "Europe/Paris".
                            result.success(TimeZone.getDefault().getID());
                            return;
                    }
                    // Method names with no matching case fall through to notImplemented.
                    result.notImplemented();
                } catch (Exception ignored) {
                    result.error("ACCOUNT", "Secure account storage unavailable", null);
                }
                return;
        }
    }

    /**
     * 0 selects the learning-only handler; any other value selects the general dispatch.
     */
    public final int mode;
    public final LocalStore store;
    public final MainActivity activity;
}
