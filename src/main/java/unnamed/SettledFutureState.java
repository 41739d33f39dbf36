package unnamed;

public final class SettledFutureState extends FutureBase {
    public SettledFutureState() {
        super(true);
        boolean ancestorDone = false;
        initParent(null);
        // Walk up the parent links; done if any ancestor reports done.
        Disposable lastChild = (Disposable) UnsafeHolder.UNSAFE.getObjectVolatile(this, HANDLE_OFFSET);
        // Without a JobBase parent handle, done stays false.
        JobBase parent = lastChild instanceof JobBase ? (JobBase) lastChild : null;
        if (parent != null) {
            FutureBase nextParent = parent.getJob();
            while (true) {
                if (nextParent.isDone()) {
                    ancestorDone = true;
                    break;
                }
                Disposable nextHandle = (Disposable) UnsafeHolder.UNSAFE.getObjectVolatile(nextParent, HANDLE_OFFSET);
                JobBase nextParent2 = nextHandle instanceof JobBase ? (JobBase) nextHandle : null;
                // The walk stops at the first ancestor whose handle is not a JobBase, and done
                // then stays false.
                if (nextParent2 == null) {
                    break;
                }
                nextParent = nextParent2.getJob();
            }
        } else ancestorDone = false;

        // done is computed once here and is final, so it never changes afterwards.
        done = ancestorDone;
    }

    @Override
    public final boolean isDone() {
        return done;
    }

    public final boolean done;
}
