/*
 * Runs one of three jobs on a background thread, chosen by which constructor built the task. Each
 * constructor stores its arguments in the same five fields (kind, context, target, text, extra),
 * each with a different meaning per job, and run() casts them back according to kind. The export
 * job reads the account's preferences, a SQLite cloze database and several JSON files into one
 * JSONObject. The document job writes a string through the content resolver. Both post their
 * outcome as a ResultTask or LearningErrorTask to the activity's mainHandler. The pronunciation
 * job cleans up to two words and hands a new request to the player, reporting nothing back.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;

import com.solrenor.flutterpreview.MainActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one of three jobs, chosen by {@link #kind}: exporting an account's study data (0),
 * writing text to a document (1) or queueing a pronunciation request (2).
 */
public final class BackgroundTask implements Runnable {
    /**
     * Set only by the constructors: 0 for export, 1 for document writing, 2 for pronunciation;
     * run() sends every value other than 0 or 1 to the pronunciation branch.
     */
    public final int kind;
    /**
     * The MainActivity for kinds 0 and 1, but the second word (a String, possibly null) for kind
     * 2.
     */
    public final Object context;
    /**
     * The LocalStore for kind 0, the document Uri for kind 1, the PronunciationPlayer for kind 2.
     */
    public final Object target;
    /**
     * The user id for kind 0, the content to write for kind 1, the first word for kind 2.
     */
    public final String text;
    /**
     * The MethodResult that receives the outcome for kinds 0 and 1; the Locale for kind 2, which
     * may be null and is then replaced by Locale.US.
     */
    public final Object extra;

    /**
     * Pronunciation job: the second word goes into context and the locale into extra, not into the
     * fields their names suggest.
     */
    public BackgroundTask(PronunciationPlayer player, String firstWord, String secondWord, Locale locale) {
        kind = 2;
        this.target = player;
        this.text = firstWord;
        this.context = secondWord;
        this.extra = locale;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    String userId = this.text;
                    LocalStore store = (LocalStore) this.target;
                    MainActivity activity = (MainActivity) this.context;
                    Handler handler = activity.mainHandler;
                    MethodResult result = (MethodResult) this.extra;
                    try {
                        String favorites = "[]";
                        // An empty id skips the session check, and further down it also selects
                        // the app-level database path instead of a per-account one.
                        if (userId.length() > 0) {
                            // Only the signed-in account may be exported
                            JSONObject session = store.read();
                            JSONObject user;
                            String sessionUserId;
                            // A missing session or a session without a "user" object leaves
                            // sessionUserId null before the comparison.
                            if (session != null && (user = session.optJSONObject("user")) != null) {
                                sessionUserId = user.optString("id");
                            } else {
                                sessionUserId = null;
                            }
                            if (!Strings.areEqual(sessionUserId, userId)) {
                                // Thrown only to reach the catch below, which reports a
                                // LearningErrorTask with code 1 instead of an export.
                                throw new IllegalStateException("Check failed.");
                            }
                        }
                        StorageLocation account = new StorageLocation(activity.getFilesDir(), userId);
                        String stored = activity.getSharedPreferences(account.prefsName("study"), Context.MODE_PRIVATE)
                                .getString("favorites", "[]");
                        // getString already defaults to "[]"; this guard keeps the "[]" default if
                        // null still comes back.
                        if (stored != null) {
                            favorites = stored;
                        }
                        JSONArray preferences = new JSONArray();
                        // Only these three preference files are scanned, and each one is filtered
                        // by its own key rule below.
                        for (String group : (List<String>) ListUtils.listOf(new String[]{"study", "mother-language",
                                "list-title-language"})) {
                            Map<String, ?> all = activity.getSharedPreferences(account.prefsName(group), Context.MODE_PRIVATE).getAll();
                            for (Map.Entry<String, ?> entry : all.entrySet()) {
                                String key = entry.getKey();
                                Object value = entry.getValue();
                                boolean exported;
                                if (group.equals("study")) {
                                    // In "study", the listed keys are always exported; any other
                                    // key must match position(Ms)?: followed by 1 to 100
                                    // characters from [A-Za-z0-9_-], so "positionMs:abc_1" is
                                    // kept, while "position:" (empty suffix) and "volume" are
                                    // dropped.
                                    if (!ListUtils.listOf(new String[]{"chinese", "sentencePause", "listMode",
                                            "clozeAnswersVisible", "fullscreenControlsLeft", "lastLesson",
                                            "onboardingHandledV2"}).contains(key)) {
                                        Pattern pattern = Pattern.compile("position(Ms)?:[A-Za-z0-9_-]{1,100}");
                                        exported = pattern.matcher(key).matches();
                                    } else {
                                        exported = true;
                                    }
                                } else {
                                    // The other two files each contribute a single key: "tag" from
                                    // "mother-language" and "chinese" from "list-title-language".
                                    exported = group.equals("mother-language") ? Strings.areEqual(key, "tag")
                                            : Strings.areEqual(key, "chinese");
                                }
                                if (exported) {
                                    String format;
                                    // The format tag records the stored type alongside the value;
                                    // values of any other preference type, such as Float or a
                                    // string set, are skipped by the continue.
                                    if (value instanceof Boolean) {
                                        format = "boolean";
                                    } else if (value instanceof Integer) {
                                        format = "int";
                                    } else if (value instanceof Long) {
                                        format = "long";
                                    } else {
                                        if (!(value instanceof String)) {
                                            continue;
                                        }
                                        format = "string";
                                    }
                                    preferences.put(new JSONObject().put("group", group).put("name", key)
                                            .put("format", format).put("data", value));
                                }
                            }
                        }
                        JSONArray cloze = new JSONArray();
                        File databasePath;
                        // Database location: empty id uses the default database directory;
                        // otherwise account.dir, plus accounts/<account> when the account name is
                        // non-empty, then databases/study-cloze.db, e.g.
                        // dir/accounts/a/databases/study-cloze.db for account "a".
                        if (userId.length() == 0) {
                            databasePath = activity.getDatabasePath("study-cloze.db");
                        } else {
                            File directory = account.dir;
                            String accountName = account.account;
                            if (!accountName.isEmpty()) {
                                File accounts = new File(directory, "accounts");
                                directory = new File(accounts, accountName);
                            }
                            databasePath = new File(directory, "databases/study-cloze.db");
                        }
                        // When no database file exists, cloze stays an empty array and the export
                        // still proceeds.
                        if (databasePath.isFile()) {
                            SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                            try {
                                Cursor cursor = database.rawQuery("SELECT cue,slot,answer FROM answers", null);
                                try {
                                    while (cursor.moveToNext()) {
                                        // The check runs before each insert, so exactly 30000 rows
                                        // are accepted and a 30001st row aborts the whole export.
                                        if (cloze.length() >= 30000) {
                                            throw new IllegalStateException("Check failed.");
                                        }
                                        cloze.put(new JSONObject().put("cue", cursor.getString(0))
                                                .put("slot", cursor.getString(1)).put("answer", cursor.getString(2)));
                                    }
                                } catch (Throwable t) {
                                    CoroutineUtils.closeFinally(cursor, t);
                                    throw t;
                                }
                                cursor.close();
                            } catch (Throwable t) {
                                CoroutineUtils.closeFinally(database, t);
                                throw t;
                            }
                            database.close();
                        }
                        // Favorites text longer than 8388608 characters (8 × 1024 × 1024) is
                        // rejected before it is parsed.
                        if (favorites.length() > 8388608) {
                            throw new IllegalStateException("Check failed.");
                        }
                        // new JSONArray(favorites) throws if the stored text is not a JSON array,
                        // and that also ends in the error report; a null "counters" object drops
                        // that key from the export.
                        JSONObject export = new JSONObject().put("favorites", new JSONArray(favorites))
                                .put("preferences", preferences).put("cloze", cloze)
                                .put("library", MainActivity.readJson(account, "library-feed-v1.json"))
                                .put("reviews", MainActivity.readJson(account, "favorites-review/review.json"))
                                .put("profile", MainActivity.readJson(account, "personal-recommendations-v1.json"))
                                .put("counters",
                                        MainActivity.readJson(account, "account-sync-v1.json").optJSONObject("counters"));
                        // The finished export is handed to the main thread; only this post and the
                        // error post below answer the MethodResult.
                        handler.post(new ResultTask(3, result, export));
                        return;
                    } catch (Exception e) {
                        handler.post(new LearningErrorTask(result, 1));
                        return;
                    }
                }
            case 1:
                {
                    MainActivity activity = (MainActivity) this.context;
                    Handler handler = activity.mainHandler;
                    Uri document = (Uri) this.target;
                    String content = this.text;
                    MethodResult result = (MethodResult) this.extra;
                    try {
                        // The content resolver may return null for the Uri, which is turned into
                        // an exception so that it is reported like any other failure.
                        OutputStream stream = activity.getContentResolver().openOutputStream(document);
                        if (stream == null) {
                            throw new IllegalStateException("Missing document");
                        }
                        OutputStreamWriter streamWriter = new OutputStreamWriter(stream, TextEncoding.charset);
                        BufferedWriter writer = new BufferedWriter(streamWriter, 8192);
                        // On a write failure the writer and throwable go to closeFinally before
                        // rethrowing; on success the writer is closed explicitly, which also
                        // closes the underlying stream.
                        try {
                            writer.write(content);
                        } catch (Throwable t) {
                            CoroutineUtils.closeFinally(writer, t);
                            throw t;
                        }
                        writer.close();
                        // 0 is posted after a completed write and close, 1 below after any
                        // exception.
                        handler.post(new ResultTask(result, 0));
                        return;
                    } catch (Exception e) {
                        handler.post(new ResultTask(result, 1));
                        return;
                    }
                }
            default:
                {
                    PronunciationPlayer player = (PronunciationPlayer) this.target;
                    String firstWord = this.text;
                    String secondWord = (String) this.context;
                    Locale locale = (Locale) this.extra;
                    // A stopped player ignores the request entirely, so nothing is cancelled or
                    // started.
                    if (!player.stopped) {
                        // Any earlier request is cancelled before the new word list is built, even
                        // if that list ends up empty.
                        player.cancelAll();
                        // LinkedHashSet keeps the first word first and collapses the pair when
                        // both words clean to the same text.
                        Set<String> words = new LinkedHashSet<>();
                        String[] candidates = {firstWord, secondWord};
                        for (int i = 0; i < 2; i++) {
                            String candidate = candidates[i];
                            String cleaned = "";
                            // A null candidate or one longer than 256 chars keeps cleaned as "",
                            // which fails the regex below and is dropped.
                            if (candidate != null && candidate.length() <= 256) {
                                // NFKC, then curly single quotes become an apostrophe, the two
                                // Unicode hyphens become '-', and the text is lowercased with the
                                // root locale and trimmed.
                                String normalized = Normalizer.normalize(candidate, Normalizer.Form.NFKC)
                                        .replace('\u2018', '\'').replace('\u2019', '\'').replace('\u2010', '-')
                                        .replace('\u2011', '-').toLowerCase(Locale.ROOT).trim();
                                // Strip everything before the first and after the last letter
                                int end = normalized.length();
                                int start;
                                for (start = 0; start < end && !Character.isLetter(normalized.charAt(start)); start++) {}
                                for (; end > start && !Character.isLetter(normalized.charAt(end - 1)); end--) {}
                                // start == end means the candidate has no letters at all, so it
                                // stays "".
                                if (start != end) {
                                    String core = normalized.substring(start, end);
                                    int index = 0;
                                    // Any remaining character other than a letter, apostrophe or
                                    // hyphen rejects the whole candidate. "Don’t!" becomes "don't"
                                    // and is kept, while "ice cream" fails on the space.
                                    while (true) {
                                        if (index >= core.length()) {
                                            cleaned = core;
                                            break;
                                        }
                                        char ch = core.charAt(index);
                                        if (!Character.isLetter(ch) && ch != '\'' && ch != '-') {
                                            break;
                                        }
                                        index++;
                                    }
                                }
                            }
                            // The final test allows only ASCII a-z runs joined by single ' or -
                            // and at most 64 chars, so "café" and "a--b" are dropped even though
                            // they pass the loop.
                            if (cleaned.length() <= 64 && cleaned.matches("[a-z]+(?:['-][a-z]+)*")) {
                                words.add(cleaned);
                            }
                        }
                        // The order is copied into an unmodifiable list, so the request sees a
                        // fixed snapshot.
                        List<String> list = Collections.unmodifiableList(new ArrayList<>(words));
                        if (!list.isEmpty()) {
                            // Pre-increment: the player's counter is advanced and the new value
                            // becomes this request's id.
                            long requestId = player.lastRequestId += 1L;
                            Locale requestLocale = locale == null ? Locale.US : locale;
                            player.startRequest(new PronunciationRequest(requestId, list, requestLocale));
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Document job: content is written with TextEncoding.charset, and result receives 0 or 1.
     */
    public BackgroundTask(MainActivity activity, Uri document, String content, MethodResult result) {
        kind = 1;
        this.context = activity;
        this.target = document;
        this.text = content;
        this.extra = result;
    }

    /**
     * Export job: an empty userId exports the default account without checking the session.
     */
    public BackgroundTask(String userId, LocalStore store, MainActivity activity, MethodResult result) {
        kind = 0;
        this.text = userId;
        this.target = store;
        this.context = activity;
        this.extra = result;
    }
}
