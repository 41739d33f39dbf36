package unnamed;

/**
 * A registration that can be undone: dispose removes it again.
 */
public interface Disposable {
    void dispose();
}
