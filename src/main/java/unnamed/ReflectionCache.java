package unnamed;

import java.lang.reflect.Method;

/**
 * Throwable.addSuppressed looked up once, for runtimes that only offer it through reflection;
 * null where it does not exist.
 */
public final class ReflectionCache {
    public static final Method addSuppressedMethod = findAddSuppressed();

    private ReflectionCache() {
    }

    private static Method findAddSuppressed() {
        for (Method method : Throwable.class.getMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (method.getName().equals("addSuppressed") && parameters.length == 1 && parameters[0] == Throwable.class) {
                return method;
            }
        }
        return null;
    }
}
