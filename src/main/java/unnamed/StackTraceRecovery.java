package unnamed;

/**
 * Whether exceptions get their stack traces recovered across suspensions; 0: they do not.
 */
public final class StackTraceRecovery {
    public static final int RECOVERY_MODE = 0;

    private StackTraceRecovery() {
    }
}
