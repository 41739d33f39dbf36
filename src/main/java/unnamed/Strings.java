package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Base64;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * Shared static helpers.
 */
public abstract class Strings {
    /**
     * What updateThreadContext returns when the context holds no thread-context element.
     */
    public static final Object NO_THREAD_ELEMENTS = new FoldState("NO_THREAD_ELEMENTS", 2);

    /**
     * Null-safe equality.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Reads a long system property. A missing property gives defaultValue; an unparsable value or
     * one outside minValue..maxValue throws IllegalStateException.
     */
    public static long systemProp(String name, long defaultValue, long minValue, long maxValue) {
        String value;
        try {
            value = System.getProperty(name);
        } catch (SecurityException e) {
            value = null;
        }
        if (value == null) {
            return defaultValue;
        }
        long parsed;
        try {
            parsed = Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + value + '\'');
        }
        if (parsed < minValue || parsed > maxValue) {
            throw new IllegalStateException("System property '" + name + "' should be in range " + minValue + ".." + maxValue
                    + ", but is '" + parsed + '\'');
        }
        return parsed;
    }

    /**
     * Drops the stack frames up to and including the last one of className.
     */
    public static Throwable sanitizeStackTrace(Throwable throwable, String className) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int last = -1;
        for (int i = 0; i < trace.length; i++) {
            if (className.equals(trace[i].getClassName())) {
                last = i;
            }
        }
        throwable.setStackTrace(Arrays.copyOfRange(trace, last + 1, trace.length));
        return throwable;
    }

    /**
     * Installs the context's thread-context elements on this thread and returns what to restore.
     * No such element type exists here, so there is never anything to install.
     */
    public static Object updateThreadContext(ContextMap context, Object countOrElement) {
        return NO_THREAD_ELEMENTS;
    }

    /**
     * Undoes updateThreadContext; with NO_THREAD_ELEMENTS there is nothing to undo.
     */
    public static void restoreThreadContext(ContextMap context, Object oldState) {
    }

    /**
     * Suspends until channel closes, then runs block; block also runs if the wait fails or is
     * cancelled. Returns COROUTINE_SUSPENDED while waiting. The SuspendingCallback made on the first
     * call re-enters here, with the sign bit of its label set, when the wait ends.
     */
    public static Object runSuspending(BufferedChannel channel, CallbackTarget block, Continuation continuation) {
        SuspendingCallback frame;
        if (continuation instanceof SuspendingCallback && (((SuspendingCallback) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (SuspendingCallback) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new SuspendingCallback(continuation);
        }
        Object result = frame.result;
        try {
            if (frame.label == 0) {
                CoroutineUtils.throwOnFailure(result);
                frame.delegate = block;
                frame.label = 1;
                CancellableContinuation waiter = new CancellableContinuation(CoroutineUtils.intercepted(frame), 1);
                channel.invokeOnClose(cause -> {
                    waiter.resumeWith(Unit.INSTANCE);
                    return Unit.INSTANCE;
                });
                if (waiter.getResult() == Results.COROUTINE_SUSPENDED) {
                    return Results.COROUTINE_SUSPENDED;
                }
            } else if (frame.label == 1) {
                block = frame.delegate;
                CoroutineUtils.throwOnFailure(result);
            } else {
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        } catch (Throwable th) {
            if (frame.label == 1) {
                block.invoke();
            }
            throw th;
        }
        block.invoke();
        return Unit.INSTANCE;
    }

    /** Reads the content behind a URI (a picked photo) and returns it Base64-encoded. */
    public static String readContent(ContentResolver resolver, Uri uri) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) throw new IOException("No content at " + uri);
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) >= 0; ) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }

    /** The pronunciation service's audio URL setting; tests point it at a local server. */
    public static final String AUDIO_BASE_PROPERTY = "pronunciation.audio.base";

    /** "en-GB" for a British accent, otherwise "en-US". */
    public static String normalizeAccent(Locale accent) {
        return "GB".equals(accent.getCountry()) ? "en-GB" : "en-US";
    }

    /** The address of a word's online clip; the same word and accent always give the same address. */
    public static String audioUrl(String word, Locale accent) {
        return System.getProperty(AUDIO_BASE_PROPERTY, "https://translate.google.com/translate_tts")
                + "?ie=UTF-8&client=tw-ob&tl=" + normalizeAccent(accent)
                + "&q=" + URLEncoder.encode(word, StandardCharsets.UTF_8);
    }

    /** The label shown with a clip: British or American pronunciation. */
    public static String languageLabel(Locale accent) {
        return "GB".equals(accent.getCountry()) ? "英式发音" : "美式发音";
    }
}
