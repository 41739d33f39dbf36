package com.solrenor.flutterpreview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Starts MainActivity, sends the Dart-side calls of a text file (-Drun.calls; format in the example
 * run-calls.txt beside this class) and prints each answer under the line that brought it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunDriver {
    @Test
    public void run() throws Exception {
        String file = System.getProperty("run.calls", "src/test/java/com/solrenor/flutterpreview/run-calls.txt");
        DartSide dart = DartSide.start();
        Map<DartSide.Reply, String> open = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] p = line.trim().split("\\s+", 3);
            if (p[0].isEmpty() || p[0].startsWith("#")) continue;
            ByteArrayOutputStream written = null;
            if (p[0].equals("intent")) {
                dart.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(p[1])));
            } else if (p[0].equals("result")) {
                String[] r = line.trim().split("\\s+", 5);
                Intent data = r.length > 3 ? new Intent().setData(Uri.parse(r[3])) : null;
                if (data != null) {
                    ShadowContentResolver resolver = shadowOf(dart.activity.getContentResolver());
                    resolver.registerOutputStream(data.getData(), written = new ByteArrayOutputStream());
                    if (r.length > 4) resolver.registerInputStream(data.getData(), new ByteArrayInputStream(r[4].getBytes()));
                }
                dart.activity.onActivityResult(Integer.parseInt(r[1]), Integer.parseInt(r[2]), data);
            } else {
                Object args = p.length > 2 ? new JSONTokener(p[2]).nextValue() : null;
                open.put(dart.call(p[0], p[1], args == JSONObject.NULL ? null : args), p[1]);
            }
            dart.drain();
            System.out.println("> " + line.trim());
            Intent started = shadowOf(dart.activity).getNextStartedActivity();
            if (started != null) System.out.println("  started " + started.getAction() + " " + started.getData());
            if (written != null && written.size() > 0) System.out.println("  wrote " + written);
            open.entrySet().removeIf(e -> {
                if (e.getKey().count > 0) System.out.println("  " + e.getValue() + ": " + e.getKey());
                return e.getKey().count > 0;
            });
        }
    }
}
