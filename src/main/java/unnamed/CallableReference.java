package unnamed;

/**
 * A reference to a function or property: its owner class, name and JVM signature, and the receiver
 * it is bound to (NO_RECEIVER when unbound).
 */
public abstract class CallableReference {
    public static final Object NO_RECEIVER = new FoldState("NO_RECEIVER", 2);
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    /**
     * The reflected form, filled in on first use.
     */
    public ReflectedCallable reflected;

    protected CallableReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
    }

    public JavaClassHolder getOwner() {
        return new ClassWrapper(owner);
    }
}
