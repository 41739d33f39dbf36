/*
 * Robolectric tests that drive MainActivity through its account and learning channels the way the
 * Dart side does, using DartSide. Each test starts a fresh activity, sends calls, then drains io
 * work and the main looper before reading the Reply fields. Reply.count shows how many times a
 * call was answered, so the tests can prove an answer came exactly once or not yet. The areas
 * covered are the account store's size limit, sign-in answered by a deep link or with null after
 * it is abandoned, link and launch checks, the avatar and document pickers, the learning export
 * and JSON reading.
 */
package com.solrenor.flutterpreview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TimeZone;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.PlayerHost;
import unnamed.StorageLocation;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {
    /**
     * The channel names come from MainActivity itself, so the calls reach the same channels the
     * activity registers.
     */
    static final String ACC = MainActivity.ACCOUNT_CHANNEL, LRN = MainActivity.LEARNING_CHANNEL;
    /**
     * The learning export reads this account's data from accounts/ followed by this id under the
     * files folder.
     */
    static final String ID = "0e4c2a52-5f0c-4a8e-9b7e-3c1d2e4f5a6b";
    /**
     * A sign-in URL that passes every check: https, the expected host, and no port or user info.
     */
    static final String SIGN_IN = "https://abc.supabase.co/auth/v1/authorize?provider=google";

    /**
     * Creates the parent folders first, then writes the text in the platform's default charset.
     */
    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    @Test
    public void startsAndAccountStoreKeepsWrittenJson() {
        DartSide d = DartSide.start();
        String json = "{\"user\":{\"id\":\"" + ID + "\"}}";
        // A write is answered once, and the read that follows must return the same JSON unchanged.
        assertEquals(1, d.call(ACC, "write", json).count);
        assertEquals(json, d.call(ACC, "read", null).value);
        // Writing null clears the store, so the next read is answered once with null.
        d.call(ACC, "write", null);
        DartSide.Reply read = d.call(ACC, "read", null);
        assertEquals(1, read.count);
        assertNull(read.value);
        // Text that is not JSON is refused with the ACCOUNT error code.
        assertEquals("ACCOUNT", d.call(ACC, "write", "not json").errorCode);
        // Worked size: the eight characters around the x's plus 65528 x's make 65536, the largest
        // write that is kept; one extra space is refused.
        String max = "{\"a\":\"" + "x".repeat(65528) + "\"}";
        d.call(ACC, "write", max);
        assertEquals(65536, String.valueOf(d.call(ACC, "read", null).value).length());
        assertEquals("ACCOUNT", d.call(ACC, "write", max + " ").errorCode);
    }

    @Test
    public void signInAnsweredOnceByDeepLink() {
        DartSide d = DartSide.start();
        // The first sign-in starts the browser with the URL as its data and stays unanswered.
        DartSide.Reply older = d.call(ACC, "google", SIGN_IN);
        assertEquals(SIGN_IN, shadowOf(d.activity).getNextStartedActivity().getDataString());
        // A second sign-in while one is waiting answers the older call once with null, so only the
        // newest call waits for the link.
        DartSide.Reply r = d.call(ACC, "google", SIGN_IN);
        assertEquals(1, older.count);
        assertNull(older.value);
        assertEquals(0, r.count);
        String link = "sentenceenglish://auth/callback?code=1";
        // The same deep link delivered twice answers the waiting call only once, with the full
        // link as its value.
        d.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        d.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals(1, r.count);
        assertEquals(link, r.value);
        // Each variant breaks one rule (plain http, a different host, an explicit port, user
        // info), and each is refused with ACCOUNT.
        for (String bad : new String[]{"http://abc.supabase.co/auth/v1/authorize", "https://abc.supabase.com/auth/v1/authorize",
                "https://abc.supabase.co:1/auth/v1/authorize", "https://u@abc.supabase.co/auth/v1/authorize"}) {
            assertEquals(bad, "ACCOUNT", d.call(ACC, "google", bad).errorCode);
        }
    }

    @Test
    public void signInAbandonedAnswersNullAfterResume() {
        DartSide d = DartSide.start();
        DartSide.Reply r = d.call(ACC, "google", SIGN_IN);
        // A pause and resume with no deep link starts a 450 ms wait: after 449 ms there is still
        // no answer, and one more millisecond answers the call with null.
        d.controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(449));
        assertEquals(0, r.count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, r.count);
        assertNull(r.value);
        r = d.call(ACC, "google", SIGN_IN);
        // Here the link arrives after the resume but before 450 ms have passed, so the call gets
        // the link and not null.
        d.controller.pause().resume();
        String link = "sentenceenglish://auth/callback?code=2";
        d.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertEquals("success " + link, r.toString());
    }

    @Test
    public void launchFailuresAnswerErrors() {
        DartSide d = DartSide.start();
        // With activity checks on, nothing resolves the launched intents, so every launch fails
        // and each call is answered with its own error.
        shadowOf(d.activity.getApplication()).checkActivities(true);
        assertEquals("error BROWSER Unable to open sign-in", d.call(ACC, "google", SIGN_IN).toString());
        // Runs twice to show that a failed photo launch leaves no pending pick behind that would
        // refuse the next call.
        for (int i = 0; i < 2; i++) {
            assertEquals("error AVATAR Unable to open photos", d.call(ACC, "pickAvatar", null).toString());
        }
    }

    @Test
    public void linksOpenOnlyAllowedHosts() {
        DartSide d = DartSide.start();
        // An allowed link answers true and starts a view of the exact URL.
        assertEquals(true, d.call(ACC, "openBilling", "https://checkout.creem.io/p/1").value);
        assertEquals("https://checkout.creem.io/p/1", shadowOf(d.activity).getNextStartedActivity().getDataString());
        assertEquals(true, d.call(ACC, "openVideoSource", "https://www.ted.com/talks").value);
        // Each bad link differs from an allowed one in one thing: a look-alike host ending, a
        // non-default port, user info, a fragment, or http.
        for (String bad : new String[]{"https://www.ted.com.evil.io/", "https://vimeo.com:444/1", "https://u@vimeo.com/1",
                "https://vimeo.com/1#t", "http://vimeo.com/1"}) {
            assertEquals(bad, "ACCOUNT", d.call(ACC, "openVideoSource", bad).errorCode);
        }
    }

    @Test
    public void avatarPickAnswersContent() {
        DartSide d = DartSide.start();
        ShadowActivity shadow = shadowOf(d.activity);
        DartSide.Reply r = d.call(ACC, "pickAvatar", null);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // Request code 769 marks the photo picker's result; saveDocument uses 770.
        assertEquals(769, picker.requestCode);
        assertEquals("android.provider.action.PICK_IMAGES", picker.intent.getAction());
        // A second pick while one is still pending is refused with ACCOUNT.
        assertEquals("ACCOUNT", d.call(ACC, "pickAvatar", null).errorCode);
        Uri photo = Uri.parse("content://media/picked/1");
        shadowOf(d.activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // The picked bytes 1, 2, 3 come back as their Base64 text, AQID, once drain has run the io
        // read and its posted answer.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        d.drain();
        assertEquals("AQID", r.value);
        DartSide.Reply cancelled = d.call(ACC, "pickAvatar", null);
        // A cancel is answered with null at once, without drain, because no io work is involved.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, cancelled.count);
        assertNull(cancelled.value);
        DartSide.Reply unreadable = d.call(ACC, "pickAvatar", null);
        Uri bad = Uri.parse("content://media/picked/2");
        // A stream that fails on its first read makes the pick answer the AVATAR error instead of
        // success.
        shadowOf(d.activity.getContentResolver()).registerInputStream(bad, new InputStream() {
            public int read() throws IOException { throw new IOException(); }
        });
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(bad));
        d.drain();
        assertEquals("error AVATAR Unable to read photo", unreadable.toString());
    }

    @Test
    public void timezoneAnswersDefaultZone() {
        // The default zone is global to the JVM, so it is restored in finally for the tests that
        // follow.
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            assertEquals("Asia/Tokyo", DartSide.start().call(ACC, "timezone", null).value);
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void learningExportsAllowListedData() throws Exception {
        DartSide d = DartSide.start();
        MainActivity a = d.activity;
        d.call(ACC, "write", "{\"user\":{\"id\":\"" + ID + "\"}}");
        StorageLocation at = new StorageLocation(a.getFilesDir(), ID);
        // Each group mixes keys the export keeps with keys it must drop (junk and x), as the exact
        // set checked below shows.
        a.getSharedPreferences(at.prefsName("study"), 0).edit().putString("favorites", "[\"f\"]")
                .putBoolean("chinese", true).putInt("position:abc", 5).putString("junk", "x").commit();
        a.getSharedPreferences(at.prefsName("mother-language"), 0).edit().putString("tag", "es").putString("x", "y").commit();
        // This preference sits outside any account, and only the export with an empty id picks it
        // up.
        a.getSharedPreferences("study", 0).edit().putString("lastLesson", "L1").commit();
        File dir = new File(a.getFilesDir(), "accounts/" + ID);
        new File(dir, "databases").mkdirs();
        // A cloze database in the account's databases folder supplies one answer row.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "databases/study-cloze.db"), null);
        db.execSQL("CREATE TABLE answers(cue TEXT, slot TEXT, answer TEXT)");
        db.execSQL("INSERT INTO answers VALUES(?, ?, ?)", new Object[]{"c", "s", "a"});
        db.close();
        String[] files = {"library-feed-v1.json", "library", "favorites-review/review.json", "reviews",
                "personal-recommendations-v1.json", "profile"};
        // Writes the three JSON files at the even indexes, each holding the export key listed
        // after it: library, reviews, profile.
        for (int i = 0; i < 6; i += 2) write(new File(dir, files[i]), "{\"f\":\"" + files[i + 1] + "\"}");
        write(new File(dir, "account-sync-v1.json"), "{\"counters\":{\"n\":3}}");
        // The signed-in id reads that account's folder, while the empty id reads the data kept
        // outside any account.
        DartSide.Reply r = d.call(LRN, "learning", ID);
        DartSide.Reply outside = d.call(LRN, "learning", "");
        // Both exports run as io work, so drain is needed before their answers can be read.
        d.drain();
        JSONObject e = new JSONObject((String) r.value);
        assertEquals("[\"f\"]", e.getJSONArray("favorites").toString());
        TreeSet<String> prefs = new TreeSet<>();
        JSONArray p = e.getJSONArray("preferences");
        for (int i = 0; i < p.length(); i++) {
            JSONObject o = p.getJSONObject(i);
            prefs.add(o.get("group") + "/" + o.get("name") + "/" + o.get("format") + "/" + o.get("data"));
        }
        // A TreeSet sorts the entries so the export's order does not matter; format records each
        // value's type.
        assertEquals("[mother-language/tag/string/es, study/chinese/boolean/true, study/position:abc/int/5]", prefs.toString());
        assertEquals("[{\"cue\":\"c\",\"slot\":\"s\",\"answer\":\"a\"}]", e.getJSONArray("cloze").toString());
        for (int i = 1; i < 6; i += 2) assertEquals(files[i], e.getJSONObject(files[i]).get("f"));
        assertEquals(3, e.getJSONObject("counters").getInt("n"));
        JSONObject o = new JSONObject((String) outside.value);
        // With no account data the export still has every key except counters, filled with empty
        // lists and objects.
        assertEquals("{\"favorites\":[],\"preferences\":[{\"group\":\"study\",\"name\":\"lastLesson\",\"format\":\"string\","
                + "\"data\":\"L1\"}],\"cloze\":[],\"library\":{},\"reviews\":{},\"profile\":{}}", o.toString());
    }

    @Test
    public void learningRefusesOtherAccountsAndMethods() {
        DartSide d = DartSide.start();
        // Signed in as another account, exporting this id fails with a read error after io, while
        // a path-like id is refused at once.
        d.call(ACC, "write", "{\"user\":{\"id\":\"someone-else\"}}");
        DartSide.Reply other = d.call(LRN, "learning", ID);
        d.drain();
        assertEquals("Original learning data could not be read", other.errorMessage);
        assertEquals("Invalid account", d.call(LRN, "learning", "../x").errorMessage);
        // A method the learning channel does not handle is answered with notImplemented.
        assertTrue(d.call(LRN, "dictionary", null).notImplemented);
    }

    @Test
    public void saveDocumentWritesText() throws Exception {
        DartSide d = DartSide.start();
        ShadowActivity shadow = shadowOf(d.activity);
        DartSide.Reply r = d.call(ACC, "saveDocument", "hello");
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // Saving opens the create-document picker under request code 770 and writes the text as
        // UTF-8 once a target is chosen.
        assertEquals(770, picker.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        Uri doc = Uri.parse("content://docs/saved");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(d.activity.getContentResolver()).registerOutputStream(doc, out);
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(doc));
        d.drain();
        assertEquals("hello", out.toString("UTF-8"));
        assertEquals(true, r.value);
        DartSide.Reply cancelled = d.call(ACC, "saveDocument", "x");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancel answers false.
        assertEquals(false, cancelled.value);
        DartSide.Reply failed = d.call(ACC, "saveDocument", "x");
        // A write that fails is still answered as a success, but with false as its value.
        shadowOf(d.activity.getContentResolver()).registerOutputStream(doc, new OutputStream() {
            public void write(int b) throws IOException { throw new IOException(); }
        });
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(doc));
        d.drain();
        assertEquals("success false", failed.toString());
    }

    @Test
    public void readJsonPrefersBackupInAccountFolder() throws Exception {
        File files = DartSide.start().activity.getFilesDir();
        // There are three copies of x.json: in the account folder the .bak copy wins over the main
        // file, and an empty account reads the top-level file.
        write(new File(files, "accounts/acc/x.json"), "{\"v\":1}");
        write(new File(files, "accounts/acc/x.json.bak"), "{\"v\":2}");
        write(new File(files, "x.json"), "{\"v\":3}");
        assertEquals(2, MainActivity.readJson(new StorageLocation(files, "acc"), "x.json").getInt("v"));
        assertEquals(3, MainActivity.readJson(new StorageLocation(files, ""), "x.json").getInt("v"));
        // A missing file yields an empty object, not null.
        assertEquals(0, MainActivity.readJson(new StorageLocation(files, "acc"), "none.json").length());
        // Worked size: two braces plus 8388606 spaces make 8388608 bytes (8 MiB), read as an empty
        // object; one byte more returns null and logs Check failed under ErrorLog.
        String full = "{" + " ".repeat(8388606) + "}";
        write(new File(files, "big.json"), full);
        assertEquals(0, MainActivity.readJson(new StorageLocation(files, ""), "big.json").length());
        write(new File(files, "big.json"), full + " ");
        assertNull(MainActivity.readJson(new StorageLocation(files, ""), "big.json"));
        assertEquals("Check failed.", ShadowLog.getLogsForTag("ErrorLog").get(0).msg);
    }

    @Test
    public void pauseAndDestroyStopPlayback() throws Exception {
        DartSide d = DartSide.start();
        // engineHolder holds the PlayerHost whose media player and TTS player must be released.
        PlayerHost host = (PlayerHost) d.activity.engineHolder.get();
        // Gives every source default media info so that play can set its data source under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        assertTrue(host.play("/clip.mp3"));
        // A pause alone releases the media player and marks the host inactive.
        d.controller.pause();
        assertNull(host.mediaPlayer);
        assertFalse(host.active);
        d.controller.stop().destroy();
        // Idling the main looper runs anything that destroy posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.player.stopped);
        assertNull(host.player.tts);
        assertTrue(d.activity.ioExecutor.isShutdown());
    }
}
