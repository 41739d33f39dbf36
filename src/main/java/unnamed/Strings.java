package unnamed;

import java.util.Arrays;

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
}
