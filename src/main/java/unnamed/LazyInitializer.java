package unnamed;

/**
 * Computes the value of a LazyValue on its first read.
 */
public interface LazyInitializer {
    Object invoke();
}
