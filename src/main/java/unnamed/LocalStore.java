package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** The account store: one JSON object (the signed-in session) in the app's private storage. */
public final class LocalStore {
    private final SharedPreferences prefs;

    public LocalStore(Context context) {
        prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    /** The stored object, or null when nothing is stored. */
    public JSONObject read() throws JSONException {
        String text = prefs.getString("session", null);
        return text == null ? null : new JSONObject(text);
    }

    public void write(JSONObject json) {
        save(prefs.edit().putString("session", json.toString()));
    }

    public void clear() {
        save(prefs.edit().remove("session"));
    }

    private static void save(SharedPreferences.Editor editor) {
        if (!editor.commit()) throw new IllegalStateException("Account storage not written");
    }
}
