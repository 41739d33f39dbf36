package unnamed;

/**
 * A class reference that gives back its Java class.
 */
public interface JavaClassHolder {
    Class getJavaClass();
}
