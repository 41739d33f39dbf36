package unnamed;

public final class SettledFutureState extends FutureBase {
    public SettledFutureState() {
        super(true);
        boolean handles = false;
        initParent(null);
        // Walk up the parent links; exceptions are handled if any ancestor handles them.
        Disposable handle = (Disposable) UnsafeHolder.UNSAFE.getObjectVolatile(this, HANDLE_OFFSET);
        // Without a JobBase parent handle, handlesException stays false.
        JobBase parent = handle instanceof JobBase ? (JobBase) handle : null;
        if (parent != null) {
            FutureBase nextParent = parent.getJob();
            while (true) {
                if (nextParent.handlesException()) {
                    handles = true;
                    break;
                }
                Disposable nextHandle = (Disposable) UnsafeHolder.UNSAFE.getObjectVolatile(nextParent, HANDLE_OFFSET);
                JobBase nextParent2 = nextHandle instanceof JobBase ? (JobBase) nextHandle : null;
                // The walk stops at the first ancestor whose handle is not a JobBase, and
                // handlesException then stays false.
                if (nextParent2 == null) {
                    break;
                }
                nextParent = nextParent2.getJob();
            }
        } else handles = false;

        // handlesException is computed once here and is final, so it never changes afterwards.
        handlesException = handles;
    }

    @Override
    public final boolean handlesException() {
        return handlesException;
    }

    public final boolean handlesException;
}
