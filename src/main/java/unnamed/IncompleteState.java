package unnamed;

/**
 * A job state before the job ends.
 */
public interface IncompleteState {
    boolean isActive();

    /**
     * The list of handler nodes, or null when the state holds none or a single one.
     */
    ChildList getChildList();
}
