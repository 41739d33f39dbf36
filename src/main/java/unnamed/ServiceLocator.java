/*
 * Supplies a PlatformHolder wrapping a layout backend. obtainHolder uses the backend from the
 * lazily built settings value when it yields one; otherwise it uses one shared FallbackBackend,
 * created on first need under FallbackBackend.lock with a check before and after locking. That
 * fallback gets an ExtensionAdapter only when the reported extension version is at least
 * ApiVersion.MINIMUM and the adapter reports itself valid.
 */
package unnamed;

import android.content.Context;

import java.math.BigInteger;
import java.util.concurrent.locks.ReentrantLock;

public final class ServiceLocator {
  public static final ServiceLocator INSTANCE = new ServiceLocator();
  public static final LazyValue settings;
  public static final Callbacks fallback;

  static {
    ClassRefs.of(InfoTracker.class).name();
    settings = new LazyValue(BackendInitializer.INSTANCE);
    fallback = Callbacks.DEFAULT;
  }

  public static PlatformHolder obtainHolder(final Context context) {
    // getClass throws NullPointerException for a null context before any work is done.
    context.getClass();
    LayoutBackend backend = (LayoutBackend) ServiceLocator.settings.get();
    if (backend == null) {
      // Creates the shared fallback backend once, guarded by its lock.
      if (FallbackBackend.instance == null) {
        ReentrantLock lock = FallbackBackend.lock;
        lock.lock();
        try {
          // Checked again under the lock, since another thread may have created the instance
          // between the first check and taking the lock.
          if (FallbackBackend.instance == null) {
            ExtensionAdapter adapter = null;
            try {
              ApiVersion version = ExtensionVersions.current();
              if (version != null) {
                ApiVersion minimum = ApiVersion.MINIMUM;
                minimum.getClass();
                Object current = version.number.get();
                current.getClass();
                BigInteger currentNumber = (BigInteger) current;
                Object required = minimum.number.get();
                required.getClass();
                // Only use the adapter when the reported version is new enough.
                if (currentNumber.compareTo((BigInteger) required) >= 0) {
                  ExtensionAdapter candidate = new ExtensionAdapter(context);
                  if (candidate.isValid()) {
                    adapter = candidate;
                  }
                }
              }
            } catch (final Throwable ignored) {
            }
            // Any Throwable from the version lookup or adapter setup leaves adapter null, and the
            // fallback is then built without one.
            FallbackBackend.instance = new FallbackBackend(adapter);
          }
        } finally {
          lock.unlock();
        }
      }
      backend = FallbackBackend.instance;
      backend.getClass();
    }
    final PlatformHolder holder = new PlatformHolder(backend);
    ServiceLocator.fallback.getClass();
    return holder;
  }
}
