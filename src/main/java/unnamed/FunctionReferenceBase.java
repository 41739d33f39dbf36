/*
 * Function reference that records its arity and passes receiver, owner, name and signature on to
 * CallableReference. Equality with another reference of this type compares those four values;
 * against any other ReflectedCallable it defers to the cached reflected target, which reflect
 * supplies as this object itself. toString gives a fixed text noting that Kotlin reflection is not
 * available.
 */
package unnamed;

public abstract class FunctionReferenceBase extends CallableReference implements FunctionBase, ReflectedCallable, Marker {
    public final int arity;

    public FunctionReferenceBase(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        // Bit 0 of flags becomes the boolean passed to the super constructor.
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.arity = arity;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    /**
     * Touches Reflection.factory and returns this object as its own reflected form.
     */
    public final ReflectedCallable reflect() {
        Reflection.factory.getClass();
        return this;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof FunctionReferenceBase) {
            CallableReference other = (FunctionReferenceBase) obj;
            return name.equals(other.name) && signature.equals(other.signature) && receiver.equals(other.receiver) && getOwner().equals(other.getOwner());
        } else if (obj instanceof ReflectedCallable) {
            // The reflected target is cached in reflected on first use, so reflect is called only
            // while the field is still null.
            ReflectedCallable cached = this.reflected;
            ReflectedCallable target = cached;
            if (cached == null) {
                reflect();
                this.reflected = this;
                target = this;
            }
            return obj.equals(target);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        getOwner();
        // Receiver is left out of the hash; references that are equal by the same-type branch of
        // equals still hash equally, since that branch compares owner, name and signature as well.
        return (((getOwner().hashCode() * 31) + this.name.hashCode()) * 31) + this.signature.hashCode();
    }

    @Override
    public final String toString() {
        ReflectedCallable target = this.reflected;
        if (target == null) {
            reflect();
            this.reflected = this;
            target = this;
        }
        if (target != this) {
            return target.toString();
        }
        // "<init>" marks a constructor; for example, name "run" gives "function run (Kotlin
        // reflection is not available)".
        return "<init>".equals(name) ? "constructor (Kotlin reflection is not available)" : "function ".concat(String.valueOf(name)).concat(" (Kotlin reflection is not available)");
    }
}
