package unnamed;

/**
 * A job state before the job ends.
 */
public interface IncompleteState {
    boolean isActive();
}
