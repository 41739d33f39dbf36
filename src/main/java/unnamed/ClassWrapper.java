/*
 * Wraps a Class as a JavaClassHolder; equality and hash code follow the wrapped class, and
 * toString appends a note that Kotlin reflection is not available.
 */
package unnamed;

public final class ClassWrapper implements JavaClassHolder {
    public final Class klass;

    public ClassWrapper(Class klass) {
        this.klass = klass;
    }

    @Override
    public final Class getJavaClass() {
        return klass;
    }

    @Override
    public final boolean equals(Object o) {
        return (o instanceof ClassWrapper) && klass.equals(((ClassWrapper) o).klass);
    }

    @Override
    public final int hashCode() {
        return klass.hashCode();
    }

    @Override
    public final String toString() {
        return klass.toString() + " (Kotlin reflection is not available)";
    }
}
