/*
 * Activity that connects an engine to native services and routes system results back to waiting
 * callbacks. configureFlutterEngine binds the learning and account channels to NativeCallHandlers
 * that share one LocalStore. It binds the pronunciation channel and the player views to one
 * PlayerHost, which the lifecycle methods switch on, switch off and stop. Picker results arrive in
 * onActivityResult, which clears the stored callback and then either answers at once or hands the
 * content work to the single IO thread. An auth callback is answered by a deep link in onNewIntent
 * or followed up after a resume.
 */
package com.solrenor.flutterpreview;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PendingRequest;
import unnamed.MethodResult;
import unnamed.IoUtils;
import unnamed.StorageLocation;
import unnamed.TextEncoding;
import unnamed.Strings;
import unnamed.ActivityLazyFactory;
import unnamed.ResumeCallbackTask;
import unnamed.BackgroundTask;
import unnamed.TtsLifecycleTask;
import unnamed.CoroutineUtils;
import unnamed.ContentLoadTask;
import unnamed.PlayerHost;
import unnamed.ErrorLog;
import unnamed.LazyValue;
import unnamed.BaseActivity;
import unnamed.Channel;
import unnamed.DefaultCodec;
import unnamed.LocalStore;
import unnamed.Messenger;
import unnamed.NativeCallHandler;
import unnamed.PluginEngine;
import unnamed.WebMessageBridge;

public final class MainActivity extends BaseActivity {
    /**
     * Each of the three channel names below is bound to a handler in configureFlutterEngine, and
     * PLAYER_VIEW_TYPE is the key under which the player view factory is registered.
     */
    public static final String LEARNING_CHANNEL = "watchsay.preview/learning";
    public static final String ACCOUNT_CHANNEL = "watchsay.preview/account";
    public static final String PRONUNCIATION_CHANNEL = "watchsay.preview/pronunciation";
    public static final String PLAYER_VIEW_TYPE = "watchsay.preview/player";

    /**
     * Request code for the save-document picker: its result is handled through pendingPicker and
     * may start a BackgroundTask that writes the text.
     */
    public static final int SAVE_DOCUMENT = 770;
    /**
     * Request code for the open-file picker; onActivityResult answers filePickerCallback for it
     * and returns early for any code other than these two.
     */
    public static final int PICK_FILE = 769;

    /**
     * Main-looper handler, used for the delayed auth follow-up posted from onResume.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final LazyValue engineHolder;
    public final LazyValue cacheEngineHolder;

    /**
     * A single worker thread, so content loads and document writes started from onActivityResult
     * run one at a time, in submission order, off the main thread.
     */
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    /**
     * Callback for a pending PICK_FILE result; onActivityResult takes it and sets it to null
     * before answering.
     */
    public MethodResult filePickerCallback;
    public PendingRequest pendingPicker;

    /**
     * onNewIntent consumes this callback, and onResume schedules ResumeCallbackTask with it when
     * authCallbackPending was set in onPause.
     */
    public MethodResult authCallback;
    public boolean authCallbackPending;


    /**
     * Both holders use ActivityLazyFactory with this activity and differ only in the int argument;
     * elsewhere the first is cast to PlayerHost and the second to LocalStore.
     */
    public MainActivity() {
        this.engineHolder = new LazyValue(new ActivityLazyFactory(this, 0));
        this.cacheEngineHolder = new LazyValue(new ActivityLazyFactory(this, 1));
    }

    /** Registers the app's channels and the player view type on the engine. */
    @Override
    public void configureFlutterEngine(PluginEngine engine) {
        Messenger m = engine.messenger;
        // The same LocalStore goes to both NativeCallHandlers, which are told apart by their 0 and
        // 1 argument.
        LocalStore store = (LocalStore) cacheEngineHolder.get();
        new Channel(m, LEARNING_CHANNEL, DefaultCodec.INSTANCE, null).setHandler(new NativeCallHandler(this, store, 0));
        new Channel(m, ACCOUNT_CHANNEL, DefaultCodec.INSTANCE, null).setHandler(new NativeCallHandler(this, store, 1));
        new Channel(m, PRONUNCIATION_CHANNEL, DefaultCodec.INSTANCE, null).setHandler((PlayerHost) engineHolder.get());
        // Each player view gets its own WebMessageBridge, built from the view's context and id and
        // from the messenger m captured here.
        engine.platformViews.registerViewFactory(PLAYER_VIEW_TYPE, (context, id) -> new WebMessageBridge(context, id, m));
    }

    /**
     * Lee un JSON del directorio de datos (o de la subcarpeta de la cuenta, si la hay).
     * Usa la copia ".bak" si existe y devuelve un objeto vacío si no hay archivo.
     */
    public static final JSONObject readJson(StorageLocation location, String fileName) throws IOException, JSONException {
        // Example: account "a1" and fileName "p.json" resolve to dir/accounts/a1/p.json, and
        // p.json.bak next to it is read instead when present.
        File dir = location.dir;
        String account = location.account;
        if (!account.isEmpty()) {
            dir = new File(new File(dir, "accounts"), account);
        }
        File file = new File(dir, fileName);
        File backup = new File(file.getPath() + ".bak");
        if (backup.exists()) {
            file = backup;
        }
        // This check runs after the backup swap, so an empty object means that neither the file
        // nor its .bak exists.
        if (!file.exists()) {
            return new JSONObject();
        }
        // Only files of at most 8388608 bytes (8 MiB) are read; a 9 MiB file, for example, skips
        // the read and goes to ErrorLog.report.
        if (file.length() <= 8388608L) {
            Charset charset = TextEncoding.charset;
            InputStreamReader reader = new InputStreamReader(new FileInputStream(file), charset);
            String text;
            // If reading throws, closeFinally closes the reader with that exception before it is
            // rethrown; on success the reader is closed before parsing, so a JSONException leaves
            // no file open.
            try {
                text = IoUtils.readText(reader);
            } catch (Throwable e) {
                CoroutineUtils.closeFinally(reader, e);
                throw e;
            }
            reader.close();
            return new JSONObject(text);
        }
        // If report returns, the caller gets null here, unlike the empty object returned for a
        // missing file.
        ErrorLog.report("Check failed.");
        return null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((PlayerHost) engineHolder.get()).setActive(true);
        final MethodResult cb = authCallback;
        // onPause sets the flag only when authCallback is non-null, so this follow-up is scheduled
        // only for a callback that stayed waiting across a pause.
        if (cb != null && authCallbackPending) {
            // Callback de auth pendiente tras una pausa: se procesa con un pequeño retraso.
            mainHandler.postDelayed(new ResumeCallbackTask(this, cb), 450);
        }
    }

    @Override
    public final void onPause() {
        // Recorded before the player is stopped, so that onResume knows the callback outlived a
        // pause.
        if (authCallback != null) authCallbackPending = true;
        final PlayerHost host = (PlayerHost) engineHolder.get();
        host.setActive(false);
        // Stop the player, then post TtsLifecycleTask kind 2 to the player's main thread;
        // onDestroy repeats these steps and adds kind 0.
        host.stop();
        host.player.runOnMainThread(new TtsLifecycleTask(host.player, 2));
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        final PlayerHost host = (PlayerHost) engineHolder.get();
        host.setActive(false);
        host.stop();
        host.player.runOnMainThread(new TtsLifecycleTask(host.player, 2));
        host.player.runOnMainThread(new TtsLifecycleTask(host.player, 0));
        // shutdownNow interrupts a running load or write and drops the queued ones, so those tasks
        // will not answer their callbacks.
        ioExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Deep link sentenceenglish://auth/callback: entrega la URI completa al callback pendiente.
        Uri data = intent.getData();
        if (data != null) {
            String scheme = data.getScheme();
            if (Strings.areEqual(scheme, "sentenceenglish") &&
                    Strings.areEqual(data.getHost(), "auth") &&
                    Strings.areEqual(data.getPath(), "/callback")) {
                MethodResult cb = authCallback;
                // Cleared before success, so a repeated deep link finds null and does nothing; a
                // link with any other scheme, host or path leaves the callback in place.
                authCallback = null;
                if (cb != null) cb.success(data.toString());
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SAVE_DOCUMENT) {
            if (requestCode != PICK_FILE) return;
            MethodResult cb = filePickerCallback;
            if (cb == null) return;
            // Cleared before answering, so a second PICK_FILE result returns at the null check.
            filePickerCallback = null;

            Uri uri = data != null ? data.getData() : null;
            // Cancelling or a missing URI completes the callback with null right away.
            if (resultCode != RESULT_OK || uri == null) {
                cb.success(null);
            } else {
                // ContentLoadTask is given the URI and cb and runs on ioExecutor, so answering the
                // callback is left to it.
                ioExecutor.execute(new ContentLoadTask(this, uri, cb, 0));
            }
            return;
        }

        PendingRequest pending = pendingPicker;
        if (pending == null) return;
        MethodResult cb = pending.callback;
        String text    = pending.text;
        // The callback and text are copied out and the request is cleared first, so a repeated
        // SAVE_DOCUMENT result returns at the null check.
        pendingPicker  = null;

        Uri uri = data != null ? data.getData() : null;
        // A cancelled save or one without a URI answers false; otherwise BackgroundTask receives
        // the URI, the text and cb.
        if (resultCode != RESULT_OK || uri == null) {
            cb.success(Boolean.FALSE);
        } else {
            ioExecutor.execute(new BackgroundTask(this, uri, text, cb));
        }
    }
}
