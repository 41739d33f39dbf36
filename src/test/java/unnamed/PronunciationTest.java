package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.solrenor.flutterpreview.DartSide;
import com.solrenor.flutterpreview.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/** The pronunciation channel as the Dart side calls it, with the audio service on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class PronunciationTest {
    static final byte[] MP3 = {'I', 'D', '3', 3, 0, 0, 0, 0};
    /**
     * Copy-on-write because the server thread appends while the test thread reads.
     */
    final List<String> hits = new CopyOnWriteArrayList<>();
    volatile int status = 200;
    volatile String type = "audio/mpeg";
    volatile byte[] body = MP3;
    /**
     * When set, the handler blocks every request on this latch so a test can act while a fetch is
     * in flight; tearDown counts it down so a blocked handler can finish.
     */
    volatile CountDownLatch hold;
    HttpServer server;
    DartSide dart;
    PronunciationPlayer player;
    ShadowTextToSpeech tts;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the audio base
        // property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.add(ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("User-Agent") + " "
                    + ex.getRequestHeaders().getFirst("Accept"));
            try {
                if (hold != null) hold.await();
            } catch (InterruptedException ignored) {
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty(Strings.AUDIO_BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/tts");
        // Each source reports 400 ms duration with no preparation delay, so a clip completes once
        // the looper advances 400 ms.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new MediaInfo(400, 0));
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        dart = DartSide.start();
        player = ((PlayerHost) dart.activity.engineHolder.get()).player;
        // A non-zero music volume keeps words from ending at once, as they do in the zero-volume
        // test.
        volume(8);
        tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Reporting a successful init here makes speech ready for every test except the one that
        // starts its own DartSide.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle(0);
    }

    @After
    public void tearDown() {
        if (hold != null) hold.countDown();
        server.stop(0);
        System.clearProperty(Strings.AUDIO_BASE_PROPERTY);
    }

    void volume(int level) {
        player.context.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the player's background work finish, then runs what it posted. */
    void settle() throws Exception {
        // Waits for an empty task on the player's executor, then runs whatever the background work
        // posted to the main looper.
        player.executor.submit(() -> {}).get();
        idle(0);
    }

    void word() throws Exception {
        // The word is padded, capitalised and uses a curly apostrophe; the recorded query is
        // "don%27t", so it is trimmed, lower-cased, given a straight apostrophe and stripped of
        // the "!".
        DartSide.Reply reply = dart.call(MainActivity.PRONUNCIATION_CHANNEL, "word",
                Map.of("word", "  Don\u2019t! ", "alternate", "dont", "accent", "en-GB"));
        assertEquals("success null", reply.toString());
        settle();
    }

    ShadowMediaPlayer media() {
        return shadowOf(player.mediaPlayer);
    }

    File[] cached() {
        // Only files accepted by Mp3FileFilter in the cache directory count as cached clips.
        return player.cache.dir.listFiles(new Mp3FileFilter());
    }

    @Test
    public void wordIsFetchedPlayedAndCached() throws Exception {
        word();
        assertEquals(List.of("/tts?ie=UTF-8&client=tw-ob&tl=en-GB&q=don%27t SentenceEnglish/1.0 "
                + "audio/mpeg,application/octet-stream"), hits);
        // The download is played from a temporary file in the app cache; after the 400 ms clip
        // ends, the request state is 4, the temporary file is gone and one clip is cached.
        File temp = player.context.getCacheDir().listFiles((d, n) -> n.startsWith("google-word-"))[0];
        assertEquals(DataSource.toDataSource(temp.getAbsolutePath()), media().getDataSource());
        assertEquals(State.STARTED, media().getState());
        idle(400);
        settle();
        assertEquals(4, player.currentRequest.state);
        assertFalse(temp.exists());
        assertEquals(1, cached().length);
        // The recorded query for this call is exactly "rock", since the space after it separates
        // the URI from the User-Agent in the recorded line.
        dart.call(MainActivity.PRONUNCIATION_CHANNEL, "word", Map.of("word", "rock 'n' roll", "alternate", "Rock"));
        settle();
        assertTrue(hits.get(1), hits.get(1).contains("&q=rock "));
    }

    @Test
    public void cacheDropsTheLeastRecentlyUsedClips() throws Exception {
        PronunciationCache cache = player.cache;
        // The cache is filled to MAX_CLIPS; w0 gets the oldest time and w1 the next, and the
        // lookup of w0 refreshes it, so saving "new" evicts w1 instead.
        for (int i = 0; i < PronunciationCache.MAX_CLIPS; i++) cache.save("w" + i, Locale.UK, MP3, "", "", "");
        new File(cache.dir, "en-GB_w0.mp3").setLastModified(1000);
        new File(cache.dir, "en-GB_w1.mp3").setLastModified(2000);
        assertNotNull(cache.lookup("w0", Locale.UK));
        cache.save("new", Locale.UK, MP3, "", "", "");
        assertEquals(PronunciationCache.MAX_CLIPS, cached().length);
        assertNull(cache.lookup("w1", Locale.UK));
        assertNotNull(cache.lookup("w0", Locale.UK));
    }

    @Test
    public void sameWordAgainPlaysFromCache() throws Exception {
        word();
        idle(400);
        settle();
        // The second call plays the cached file and sends no new request, so hits stays at 1.
        word();
        assertEquals(1, hits.size());
        assertEquals(DataSource.toDataSource(cached()[0].getPath()), media().getDataSource());
        assertEquals(State.STARTED, media().getState());
    }

    @Test
    public void failuresFallBackToSpeech() throws Exception {
        // Five failures, one per pass: HTTP 500, a text/html type, an HTML body under an audio
        // type, a clip that never finishes preparing, and a cached clip whose playback errors.
        // Each ends with "don't" spoken in UK English with QUEUE_FLUSH; only four passes reach the
        // server, because the last one plays from cache.
        for (int c = 0; c < 5; c++) {
            status = c == 0 ? 500 : 200;
            type = c == 1 ? "text/html" : "audio/mpeg";
            body = c == 2 ? "<html>".getBytes() : MP3;
            // A preparation delay of -1 keeps the clip from ever being prepared, so the word falls
            // back to speech after 1500 ms.
            if (c == 3) ShadowMediaPlayer.setMediaInfoProvider(ds -> new MediaInfo(400, -1));
            if (c == 4) player.cache.save("don't", Locale.UK, MP3, "", "", "");
            tts.clearLastSpokenText();
            word();
            if (c == 3) idle(1500);
            if (c == 4) {
                media().invokeErrorListener(1, 0);
                settle();
                // A playback error on a cached clip deletes that clip from the cache.
                assertEquals(0, cached().length);
            }
            assertEquals("case " + c, "don't", tts.getLastSpokenText());
            assertEquals(Locale.UK, tts.getCurrentLanguage());
            assertEquals(TextToSpeech.QUEUE_FLUSH, tts.getQueueMode());
        }
        assertEquals(4, hits.size());
    }

    @Test
    public void wordWaitsForTheSpeechEngine() throws Exception {
        status = 500;
        // This DartSide's speech engine never reports init, so after the 500 reply the word waits
        // for speech and is cancelled at exactly 1500 ms with nothing spoken.
        dart = DartSide.start();
        player = ((PlayerHost) dart.activity.engineHolder.get()).player;
        tts = shadowOf(player.tts);
        word();
        PronunciationRequest first = player.currentRequest;
        idle(1499);
        assertFalse(first.cancelled);
        idle(1);
        assertTrue(first.cancelled);
        assertNull(tts.getLastSpokenText());
        word();
        // A word waiting on the engine is spoken as soon as init succeeds.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("don't", tts.getLastSpokenText());
    }

    @Test
    public void rateLimitStartsCooldown() throws Exception {
        // A 429 reply falls back to speech and starts a cooldown: the next word is spoken without
        // a request, and only after 300000 ms does a word reach the server again.
        status = 429;
        word();
        assertEquals("don't", tts.getLastSpokenText());
        tts.clearLastSpokenText();
        word();
        assertEquals(1, hits.size());
        assertEquals("don't", tts.getLastSpokenText());
        idle(300_000);
        word();
        assertEquals(2, hits.size());
    }

    @Test
    public void sentenceIsSpoken() throws Exception {
        // Whitespace runs collapse to single spaces, the ends are trimmed and curly quotes become
        // straight ones; "en-US" selects Locale.US.
        dart.call(MainActivity.PRONUNCIATION_CHANNEL, "sentence",
                Map.of("text", " Hello\n  \u201Cthere\u201D. ", "accent", "en-US"));
        assertEquals("Hello \"there\".", tts.getLastSpokenText());
        assertEquals(Locale.US, tts.getCurrentLanguage());
        idle(0);
        assertEquals(4, player.currentRequest.state);
        tts.clearLastSpokenText();
        // Text that is blank after trimming starts no request and speaks nothing.
        dart.call(MainActivity.PRONUNCIATION_CHANNEL, "sentence", Map.of("text", " \n "));
        assertNull(player.currentRequest);
        assertNull(tts.getLastSpokenText());
        assertTrue(hits.isEmpty());
    }

    @Test
    public void volumeZeroEndsAtOnce() throws Exception {
        // At volume 0 the request is set to state 4 at once with a volume hint, and it neither
        // fetches nor speaks.
        volume(0);
        word();
        assertEquals(4, player.currentRequest.state);
        assertTrue(player.currentRequest.volumeHint.startsWith("媒体音量为 0"));
        assertTrue(hits.isEmpty());
        assertNull(tts.getLastSpokenText());
    }

    @Test
    public void stopCancelsAndShutdownIgnoresLaterWords() throws Exception {
        hold = new CountDownLatch(1);
        dart.call(MainActivity.PRONUNCIATION_CHANNEL, "word", Map.of("word", "hello"));
        // Polls for up to about five seconds until the held request reaches the server.
        for (int i = 0; hits.isEmpty() && i < 500; i++) Thread.sleep(10);
        PronunciationRequest request = player.currentRequest;
        // stop cancels the in-flight request, clears the current request and media player, and
        // stops speech; the fetch released afterwards plays nothing.
        dart.call(MainActivity.PRONUNCIATION_CHANNEL, "stop", null);
        hold.countDown();
        settle();
        assertTrue(request.cancelled);
        assertNull(player.currentRequest);
        assertNull(player.mediaPlayer);
        assertTrue(tts.isStopped());
        assertNull(tts.getLastSpokenText());
        // Destroying the activity shuts speech down, after which a word starts no request and
        // sends nothing.
        dart.controller.pause().stop().destroy();
        assertTrue(tts.isShutdown());
        dart.call(MainActivity.PRONUNCIATION_CHANNEL, "word", Map.of("word", "hello"));
        idle(0);
        assertNull(player.currentRequest);
        assertEquals(1, hits.size());
    }

    @Test
    public void clipPlaysOnceAndIsReleased() throws Exception {
        PlayerHost host = (PlayerHost) dart.activity.engineHolder.get();
        Map<String, String> clip = Map.of("path", "/sdcard/clip.mp3");
        // clip answers true; a second clip ends the first player and starts a new one, and when
        // the 400 ms clip completes it is released and the host's reference cleared.
        assertEquals(true, dart.call(MainActivity.PRONUNCIATION_CHANNEL, "clip", clip).value);
        MediaPlayer first = host.mediaPlayer;
        dart.call(MainActivity.PRONUNCIATION_CHANNEL, "clip", clip);
        MediaPlayer second = host.mediaPlayer;
        idle(0);
        assertEquals(State.END, shadowOf(first).getState());
        assertEquals(State.STARTED, shadowOf(second).getState());
        idle(400);
        assertNull(host.mediaPlayer);
        assertEquals(State.END, shadowOf(second).getState());
        dart.controller.pause();
        // While the activity is paused, clip answers false; after resume it answers true again.
        assertEquals(false, dart.call(MainActivity.PRONUNCIATION_CHANNEL, "clip", clip).value);
        dart.controller.resume();
        assertEquals(true, dart.call(MainActivity.PRONUNCIATION_CHANNEL, "clip", clip).value);
    }
}
