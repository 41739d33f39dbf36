package unnamed;

/**
 * A class reference, as the window library names its types.
 */
public final class ClassRefs {
    public final Class klass;

    public ClassRefs(Class klass) {
        this.klass = klass;
    }

    public static ClassRefs of(Class klass) {
        return new ClassRefs(klass);
    }

    public String name() {
        return klass.getSimpleName();
    }
}
