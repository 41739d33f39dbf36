package unnamed;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The sidecar backend shared by all trackers; created once under lock. The adapter is null when
 * the device has no usable sidecar.
 */
public final class FallbackBackend implements LayoutBackend {
    public static volatile FallbackBackend instance;
    public static final ReentrantLock lock = new ReentrantLock();
    public final ExtensionAdapter adapter;

    public FallbackBackend(ExtensionAdapter adapter) {
        this.adapter = adapter;
    }
}
