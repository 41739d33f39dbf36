/*
 * Runtime helpers for continuations, contexts and exceptions, plus version parsing, image track
 * metadata and plugin registration. intercepted wraps a continuation in a DispatchedTask once and
 * caches it; dispatchResume later resumes such a task either through its dispatcher or in place on
 * the thread's event loop, saving and restoring thread context around the call. Failures travel as
 * Failure values that throwOnFailure unpacks.
 */
package unnamed;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.Closeable;
import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CoroutineUtils {
    public static final FoldState RESUME_TOKEN = new FoldState("RESUME_TOKEN", 2);
    public static final FoldState UNDEFINED = new FoldState("UNDEFINED", 2);
    public static final FoldState REUSABLE_CLAIMED = new FoldState("REUSABLE_CLAIMED", 2);
    public static final FoldState NULL = new FoldState("NULL", 2);
    public static final FoldState NONE = new FoldState("NONE", 2);
    public static final FoldState PENDING = new FoldState("PENDING", 2);

    /**
     * Skips the self case that Throwable.addSuppressed rejects; an unknown SDK level or 19 and
     * above calls it directly, lower levels use the cached reflective method when it exists,
     * otherwise nothing is attached.
     */
    public static void addSuppressedException(Throwable first, Throwable second) {
        try {
            first.getClass();
            second.getClass();
            if (first == second) {
                return;
            }
            Integer sdkInt = PlatformVersion.sdkInt;
            if (sdkInt == null || sdkInt.intValue() >= 19) {
                first.addSuppressed(second);
            } else if (ReflectionCache.addSuppressedMethod != null) {
                // older runtimes expose addSuppressed only through reflection
                ReflectionCache.addSuppressedMethod.invoke(first, second);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * With no cause, a close error propagates; with a cause, a close error is added as suppressed
     * to the cause and swallowed so the cause stays primary. A null closeable is ignored.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable != null) {
            if (cause == null) {
                closeable.close();
                return;
            }
            try {
                closeable.close();
            } catch (Throwable closeError) {
                addSuppressedException(cause, closeError);
            }
        }
    }

    public static final String hexIdentityHash(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * Non-BaseContinuation values pass through; a BaseContinuation gets a DispatchedTask when its
     * context holds an interceptor, or itself otherwise. The choice is stored in base.intercepted,
     * so later calls reuse it instead of wrapping again.
     */
    public static Continuation intercepted(Continuation continuation) {
        Continuation result;
        continuation.getClass();
        BaseContinuation base = continuation instanceof BaseContinuation ? (BaseContinuation) continuation : null;
        if (base == null) {
            return continuation;
        }
        Continuation cached = base.intercepted;
        if (cached == null) {
            ContextMap context = base.context;
            context.getClass();
            Dispatcher dispatcher = (Dispatcher) context.get(ContextKeys.INTERCEPTOR);
            if (dispatcher != null) {
                result = new DispatchedTask(dispatcher, base);
            } else {
                result = base;
            }
            base.intercepted = result;
            return result;
        }
        return cached;
    }

    /**
     * When neither context holds copyable elements they are joined with plus; otherwise the scope
     * context is folded from EmptyContext through a FoldOperation, and the given context goes
     * through COPY_ELEMENTS only if it has copyable elements, before the join.
     */
    public static final ContextMap newCoroutineContext(Scope scope, ContextMap context) {
        ContextMap combined;
        ContextMap scopeContext = scope.getContext();
        boolean scopeHasCopyable = (Boolean) scopeContext.fold(Boolean.FALSE, FoldOperation.HAS_COPYABLE);
        boolean contextHasCopyable = (Boolean) context.fold(Boolean.FALSE, FoldOperation.HAS_COPYABLE);
        if (!scopeHasCopyable && !contextHasCopyable) {
            combined = scopeContext.plus(context);
        } else {
            FoldOperation operation = new FoldOperation(2, 5);
            EmptyContext emptyContext = EmptyContext.INSTANCE;
            combined = ((ContextMap) scopeContext.fold(emptyContext, operation)).plus((ContextMap) (contextHasCopyable ? context.fold(emptyContext, FoldOperation.COPY_ELEMENTS) : context));
        }
        // A result without an interceptor gets the default dispatcher added; the identity check
        // leaves the default dispatcher itself unchanged.
        DefaultDispatcher defaultDispatcher = DispatcherHolder.DEFAULT;
        if (combined != defaultDispatcher && combined.get(ContextKeys.INTERCEPTOR) == null) {
            return combined.plus(defaultDispatcher);
        }
        return combined;
    }

    /**
     * Requires all three numbers plus an optional hyphen suffix: 2.10.3-beta gives (2, 10, 3,
     * beta), 1.4.0 gets an empty suffix, and 1.4, null or blank input gives null. A number beyond
     * int range makes parseInt throw NumberFormatException.
     */
    public static ApiVersion parseVersion(String version) {
        if (version != null && !StringSearchKt.isBlank(version)) {
            Matcher matcher = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?").matcher(version);
            if (!matcher.matches()) {
                return null;
            }
            String group = matcher.group(1);
            if (group == null) {
                return null;
            }
            int major = Integer.parseInt(group);
            String group2 = matcher.group(2);
            if (group2 == null) {
                return null;
            }
            int minor = Integer.parseInt(group2);
            String group3 = matcher.group(3);
            if (group3 == null) {
                return null;
            }
            int patch = Integer.parseInt(group3);
            String suffix = matcher.group(4);
            if (suffix == null) {
                suffix = "";
            }
            return new ApiVersion(major, minor, patch, Objects.requireNonNull(suffix));
        }
        return null;
    }

    /**
     * Uses the first track whose MIME type starts with image/, taking rotation-degrees when
     * present and 0 otherwise; with no such track the metadata stays untouched, and extractor
     * errors are only logged.
     */
    public static void readImageMetadata(ImageMetadata metadata, MediaExtractor mediaExtractor) {
        try {
            int trackCount = mediaExtractor.getTrackCount();
            int rotation = 0;
            for (int track = 0; track < trackCount; track++) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(track);
                String mime = trackFormat.getString("mime");
                if (mime != null && mime.startsWith("image/")) {
                    if (trackFormat.containsKey("rotation-degrees")) {
                        rotation = trackFormat.getInteger("rotation-degrees");
                    }
                    // Starts with the raw sides swapped, the answer for 90 or 270: raw 4000 by
                    // 3000 at 90 degrees yields width 3000, height 4000, while at 0 the swap below
                    // restores 4000 by 3000.
                    int width = metadata.rawHeight;
                    int height = metadata.rawWidth;
                    // without a quarter turn the raw dimensions are used as they are
                    if (rotation != 90 && rotation != 270) {
                        int swap = height;
                        height = width;
                        width = swap;
                    }
                    metadata.width = width;
                    metadata.height = height;
                    metadata.rotation = rotation;
                    return;
                }
            }
        } catch (Exception e) {
            Log.e("MediaMetadataReader", "Failed to decode HEIF image using MediaExtractor", e);
        }
    }

    /**
     * Finds the static registerWith(PluginEngine) by reflection and calls it with a null receiver;
     * a missing method or failing registration is logged and swallowed, leaving plugins
     * unregistered.
     */
    public static void registerPlugins(PluginEngine engine) {
        try {
            GeneratedPluginRegistrant.class.getDeclaredMethod("registerWith", PluginEngine.class).invoke(null, engine);
        } catch (Exception e) {
            Log.e("GeneratedPluginsRegister", "Tried to automatically register plugins with FlutterEngine (" + engine + ") but could not find or invoke the GeneratedPluginRegistrant.");
            Log.e("GeneratedPluginsRegister", "Received exception while registering", e);
        }
    }

    /**
     * A DispatchedTask stores the result as its state, wrapping a failure in FailedState, then
     * either hands itself to its dispatcher or runs on this thread's event loop; any other
     * continuation is resumed directly.
     */
    public static final void dispatchResume(Continuation continuation, Object result) {
        if (continuation instanceof DispatchedTask) {
            DispatchedTask task = (DispatchedTask) continuation;
            Dispatcher dispatcher = task.dispatcher;
            BaseContinuation owner = task.continuation;
            ContextMap context = owner.context;
            Throwable exception = Results.exceptionOrNull(result);
            Object state;
            if (exception == null) {
                state = result;
            } else {
                state = new FailedState(exception, false);
            }
            owner.getContext();
            if (dispatcher.isDispatchNeeded()) {
                task.state = state;
                task.resumeMode = 1;
                context.getClass();
                dispatcher.dispatch(context, task);
                return;
            }
            EventLoop loop = EventLoopHolder.getEventLoop();
            // With the use count at or above 1L << 32, the task is queued on the loop, its queue
            // created on first use, rather than resumed on the current stack.
            if (loop.useCount >= 4294967296L) {
                task.state = state;
                task.resumeMode = 1;
                TaskQueue queue = loop.queue;
                if (queue == null) {
                    queue = new TaskQueue();
                    loop.queue = queue;
                }
                queue.addLast(task);
                return;
            }
            // Each exit from the in-place run, normal or through handleFatal, ends in one
            // decrementUseCount, even when handleFatal itself throws.
            loop.incrementUseCount(true);
            try {
                context.getClass();
                FutureBase futureBase = (FutureBase) context.get(ContextKeys.JOB);
                // An inactive job turns the resume into a cancellation completed with the job's
                // CancellationException instead of the result.
                if (futureBase != null && !futureBase.isActive()) {
                    CancellationException cancellation = futureBase.getCancellationException();
                    task.cancelCompleted(state, cancellation);
                    task.resumeWith(new Failure(cancellation));
                } else {
                    Object countOrElement = task.countOrElement;
                    context.getClass();
                    Object oldValue = Strings.updateThreadContext(context, countOrElement);
                    // A saved thread-context value triggers cleanupUnconfined first; the finally
                    // below restores that value even if resumeWith throws.
                    if (oldValue != Strings.NO_THREAD_ELEMENTS) {
                        cleanupUnconfined(owner, context);
                    }
                    try {
                        owner.resumeWith(result);
                    } finally {
                        Strings.restoreThreadContext(context, oldValue);
                    }
                }
                while (loop.processUnconfinedEvent()) {
                }
            } catch (Throwable th) {
                try {
                    task.handleFatal(th, null);
                } catch (Throwable th2) {
                    loop.decrementUseCount();
                    throw th2;
                }
            }
            loop.decrementUseCount();
            return;
        }
        continuation.resumeWith(result);
    }

    /**
     * Throws the exception wrapped by a Failure unchecked; any other value, null included, returns
     * normally.
     */
    public static final void throwOnFailure(Object obj) {
        try {
            if (obj instanceof Failure) {
                throw ((Failure) obj).exception;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * DispatchedTask uses its own toString; others get toString, @ and the hex identity hash, and
     * if toString throws, the class name replaces it.
     */
    public static final String coroutineToString(Continuation continuation) {
        Object text;
        if (continuation instanceof DispatchedTask) {
            return continuation.toString();
        }
        try {
            text = continuation + "@" + hexIdentityHash(continuation);
        } catch (Throwable th) {
            text = new Failure(th);
        }
        if (Results.exceptionOrNull(text) != null) {
            return continuation.getClass().getName() + '@' + hexIdentityHash(continuation);
        }
        return (String) text;
    }

    /**
     * Only when the context carries UndispatchedMarker.KEY, follows getCallerFrame from this
     * continuation until it returns null.
     */
    public static final void cleanupUnconfined(BaseContinuation continuation, ContextMap context) {
        if (context.get(UndispatchedMarker.KEY) != null) {
            StackFrame frame = continuation;
            do {
                frame = frame.getCallerFrame();
            } while (frame != null);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchecked and as is; the return
     * type lets callers write throw rethrow(e) to end a path.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
