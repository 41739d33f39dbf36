package unnamed;

/**
 * Gives the configured window-extensions backend. This build carries no extensions backend, so
 * there is none to configure and ServiceLocator falls back to the sidecar backend.
 */
public final class BackendInitializer implements LazyInitializer {
    public static final BackendInitializer INSTANCE = new BackendInitializer();

    @Override
    public Object invoke() {
        return null;
    }
}
