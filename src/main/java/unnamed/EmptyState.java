/*
 * Holds only the active flag; getChildList is null because no handler nodes are installed yet.
 */
package unnamed;

/**
 * The state of a job with no handlers installed.
 */
public final class EmptyState implements IncompleteState {
    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public ChildList getChildList() {
        return null;
    }

    @Override
    public String toString() {
        // Prints Active or New, depending on the flag.
        return "Empty{" + (active ? "Active" : "New") + '}';
    }
}
