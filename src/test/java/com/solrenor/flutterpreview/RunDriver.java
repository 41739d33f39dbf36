/*
 * A scripted run rather than an assertion test. It reads a text file of commands line by line and
 * turns each into one of these: a Dart call, a deep link, an activity result, a platform view
 * create or dispose, or a page message. After each command it lets the background pools and the
 * main looper settle, then prints what changed. Local servers for pronunciation audio and the
 * player API start only when their system properties are unset. The output comes from replies that
 * have now been answered, the seen list filled by callbacks, started intents, captured writes,
 * each view's last page and JavaScript, and TTS text not yet printed.
 */
package com.solrenor.flutterpreview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import unnamed.JavascriptBridge;
import unnamed.LoadTracker;
import unnamed.PlayerApiServer;
import unnamed.PlayerHost;
import unnamed.PreviewPlayer;
import unnamed.PronunciationAudioServer;
import unnamed.Strings;
import unnamed.ViewRegistry;

/**
 * Starts MainActivity, sends the Dart-side calls of a text file (-Drun.calls; format in the example
 * run-calls.txt beside this class) and prints under each line what it brought: the answers, started
 * activities, native calls to the Dart side, the players' pages and JavaScript, and what the device
 * was asked to play or speak.
 */
@RunWith(RobolectricTestRunner.class)
public class RunDriver {
    /**
     * Lines recorded by the media and Dart-handler callbacks; they are printed and cleared after
     * each command.
     */
    final List<String> seen = new ArrayList<>();

    @Test
    public void run() throws Exception {
        String file = System.getProperty("run.calls", "src/test/java/com/solrenor/flutterpreview/run-calls.txt");
        // A base URL given on the command line is kept; otherwise a local server supplies one.
        if (System.getProperty(Strings.AUDIO_BASE_PROPERTY) == null) {
            System.setProperty(Strings.AUDIO_BASE_PROPERTY, PronunciationAudioServer.start());
        }
        if (System.getProperty("player.api.base") == null) System.setProperty("player.api.base", PlayerApiServer.start());
        // The device's part that Robolectric leaves out: media info, voices, a ready TTS engine, volume above half.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            seen.add("played " + ReflectionHelpers.getField(source, "dataSource"));
            // Every source gets media info with a 400 ms duration and no preparation delay, and
            // its path is logged as played.
            return new ShadowMediaPlayer.MediaInfo(400, 0);
        });
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        DartSide dart = DartSide.start();
        AudioManager audio = dart.activity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Delivers success to the init listener that the newest engine was built with.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // settle waits on all three pools: the activity's io executor, the player's executor and
        // the shared load tracker's.
        ExecutorService[] pools = {dart.activity.ioExecutor, ((PlayerHost) dart.activity.engineHolder.get()).player.executor,
            LoadTracker.shared.executor};
        ViewRegistry views = dart.activity.engine.platformViews;
        // Calls not yet answered, each with its method name, in the order they were sent.
        Map<DartSide.Reply, String> open = new LinkedHashMap<>();
        // Index of the first spoken text not yet printed.
        int spoken = 0;
        for (String line : Files.readAllLines(Paths.get(file))) {
            // Splits into at most three parts, so the third part (a JSON argument or page message)
            // keeps its spaces.
            String[] p = line.trim().split("\\s+", 3);
            // Blank lines and lines starting with # are skipped.
            if (p[0].isEmpty() || p[0].startsWith("#")) continue;
            ByteArrayOutputStream written = null;
            if (p[0].equals("intent")) {
                dart.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(p[1])));
            } else if (p[0].equals("result")) {
                // A result line holds a request code, a result code, then an optional URI and
                // optional input text; a limit of five parts lets the text keep its spaces.
                String[] r = line.trim().split("\\s+", 5);
                Intent data = r.length > 3 ? new Intent().setData(Uri.parse(r[3])) : null;
                if (data != null) {
                    ShadowContentResolver resolver = shadowOf(dart.activity.getContentResolver());
                    // The URI gets an output stream that captures what a save writes and, when
                    // text is given, an input stream for reads.
                    resolver.registerOutputStream(data.getData(), written = new ByteArrayOutputStream());
                    if (r.length > 4) resolver.registerInputStream(data.getData(), new ByteArrayInputStream(r[4].getBytes()));
                }
                // Calls onActivityResult directly, without going through a started activity.
                dart.activity.onActivityResult(Integer.parseInt(r[1]), Integer.parseInt(r[2]), data);
            } else if (p[0].equals("view")) {
                views.create(p[1], dart.activity, Integer.parseInt(p[2]));
                // Each view's channel is its type name and id; calls toward Dart on that channel
                // are logged and never answered.
                String channel = p[1] + "/" + p[2];
                dart.activity.engine.messenger.setDartHandler(channel, (call, result) ->
                        seen.add("to dart " + channel + " " + call.method + " " + call.arguments));
            } else if (p[0].equals("dispose")) {
                views.dispose(Integer.parseInt(p[1]));
            } else if (p[0].equals("page")) {
                // The page's script calls the bridge on the WebView's own thread, not the main one.
                WebView web = (WebView) views.views.get(Integer.parseInt(p[1])).getView();
                // The bridge is looked up under the name the page script uses and called on a
                // separate thread named JavaBridge, which is joined before settling.
                JavascriptBridge bridge = (JavascriptBridge) shadowOf(web).getJavascriptInterface("WatchSayBridge");
                Thread thread = new Thread(() -> bridge.postMessage(p[2]), "JavaBridge");
                thread.start();
                thread.join();
            } else {
                // Any other first word is a channel name; the optional third part is parsed as
                // JSON and converted to the codec's types.
                open.put(dart.call(p[0], p[1], p.length > 2 ? plain(new JSONTokener(p[2]).nextValue()) : null), p[1]);
            }
            settle(pools);
            System.out.println("> " + line.trim());
            // Only the next started activity is printed for each command.
            Intent started = shadowOf(dart.activity).getNextStartedActivity();
            if (started != null) System.out.println("  started " + started.getAction() + " " + started.getData());
            if (written != null && written.size() > 0) System.out.println("  wrote " + written);
            // An answered reply prints as its method name followed by success, error or
            // notImplemented, and leaves the map; an unanswered one waits for later lines.
            open.entrySet().removeIf(e -> {
                if (e.getKey().count > 0) System.out.println("  " + e.getValue() + ": " + e.getKey());
                return e.getKey().count > 0;
            });
            seen.forEach(s -> System.out.println("  " + s));
            seen.clear();
            for (PreviewPlayer view : views.views.values()) {
                ShadowWebView web = shadowOf((WebView) view.getView());
                ShadowWebView.LoadDataWithBaseURL page = web.getLastLoadDataWithBaseURL();
                if (page != null) System.out.println("  loaded " + page.baseUrl + " " + page.data.replace("\n", "\n    "));
                if (web.getLastEvaluatedJavascript() != null) System.out.println("  js " + web.getLastEvaluatedJavascript());
                // Clearing the shadow's last page and script means only new ones print next time.
                ReflectionHelpers.setField(web, "lastLoadDataWithBaseURL", null);
                ReflectionHelpers.setField(web, "lastEvaluatedJavascript", null);
            }
            // spoken carries over between commands, so each text prints once, with the language
            // that is current when it prints.
            for (List<String> texts = tts.getSpokenTextList(); spoken < texts.size(); spoken++) {
                System.out.println("  spoke " + tts.getCurrentLanguage().toLanguageTag() + " \"" + texts.get(spoken) + "\"");
            }
        }
    }

    /** JSON as the channels' standard codec delivers it: List, Map, Integer or Long, Double, String, Boolean, null. */
    static Object plain(Object json) throws Exception {
        // Recursively turns arrays into Lists and objects into HashMaps; JSON null becomes null,
        // and other values pass through unchanged.
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(plain(((JSONArray) json).get(i)));
            return list;
        }
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (String key : (Iterable<String>) ((JSONObject) json)::keys) map.put(key, plain(((JSONObject) json).get(key)));
            return map;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /** Lets background work and what it posts finish, moving the clock on to each timed task in turn. */
    static void settle(ExecutorService... pools) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            // Each round waits on an empty task in every pool, then runs any due main-looper work.
            // When nothing is due, it moves the clock to the next scheduled task, and it returns
            // only when nothing is scheduled.
            for (ExecutorService pool : pools) pool.submit(() -> { }).get();
            if (!main.isIdle()) main.idle();
            else if (main.getNextScheduledTaskTime().isZero()) return;
            else main.runToNextTask();
        }
    }
}
