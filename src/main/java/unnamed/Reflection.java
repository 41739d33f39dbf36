package unnamed;

/**
 * The reflection factory in use. Full reflection is not available, so a reference reflects to
 * itself.
 */
public final class Reflection {
    public static final Reflection factory = new Reflection();

    private Reflection() {
    }
}
