package unnamed;

/**
 * A registration that can be undone: notifyCompletion removes it again.
 */
public interface Disposable {
    void notifyCompletion();
}
