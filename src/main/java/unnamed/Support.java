package unnamed;

/**
 * Shared job states.
 */
public final class Support {
    public static final EmptyState EMPTY_ACTIVE = new EmptyState(true);

    private Support() {
    }
}
