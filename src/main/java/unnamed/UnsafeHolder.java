/*
 * Reads the platform's Unsafe instance once, from its private static field, when the class
 * initializes, and turns a declared field's name into the memory offset that Unsafe's field
 * operations take.
 */
package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Access to sun.misc.Unsafe for lock-free field updates.
 */
public final class UnsafeHolder {
    public static final Unsafe UNSAFE;

    static {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private UnsafeHolder() {
    }

    /**
     * Only fields declared on owner itself are found; a missing name becomes
     * IllegalStateException.
     */
    public static long offset(Class<?> owner, String fieldName) {
        try {
            return UNSAFE.objectFieldOffset(owner.getDeclaredField(fieldName));
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }
}
