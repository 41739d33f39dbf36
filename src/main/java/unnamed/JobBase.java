/*
 * List nodes tied to a job, which detach themselves in dispose using compare-and-swap loops that
 * re-read shared state after each lost race. A node that is the job's whole state is swapped for
 * the empty active state; a node in a child list is unlinked from it. The job field must be set
 * before dispose, getJob or toString, which otherwise throw LateinitException.
 */
package unnamed;

public abstract class JobBase extends ListNode implements Disposable, IncompleteState, ValueMapper {
    public FutureBase job;

    @Override
    public final void dispose() {
        FutureBase futureBase = getJob();
        while (true) {
            Object state = futureBase.getState();
            if (!(state instanceof JobBase)) {
                // A state that is not incomplete, or has no child list, leaves nothing to detach.
                if (!(state instanceof IncompleteState) || ((IncompleteState) state).getChildList() == null) {
                    return;
                }
                // unlink this node from the job's child list
                while (true) {
                    // A next pointer that is already a RemovedNode means this node was removed,
                    // and one pointing back at this node also ends the method.
                    Object next = getNext();
                    if (!(next instanceof RemovedNode)) {
                        if (next != this) {
                            next.getClass();
                            ListNode node = (ListNode) next;
                            // Each successor carries one cached RemovedNode marker, created and
                            // published with lazySet on first need; swapping this node's next to
                            // it marks the removal before helpRemove finishes the unlink.
                            RemovedNode removedNode = (RemovedNode) UnsafeHolder.UNSAFE.getObjectVolatile(node, ListNode.REMOVED_REF_OFFSET);
                            if (removedNode == null) {
                                removedNode = new RemovedNode(node);
                                ListNode.REMOVED_REF_UPDATER.lazySet(node, removedNode);
                            }
                            while (true) {
                                if (UnsafeHolder.UNSAFE.compareAndSwapObject(this, ListNode.NEXT_OFFSET, next, removedNode)) {
                                    node.helpRemove();
                                    return;
                                } else if (UnsafeHolder.UNSAFE.getObjectVolatile(this, ListNode.NEXT_OFFSET) != next) {
                                    break;
                                }
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                }
            } else {
                if (state != this) {
                    return;
                }
                // this node is the job's only state: replace it with the empty active state
                EmptyState emptyState = Support.EMPTY_ACTIVE;
                boolean swapped = false;
                while (true) {
                    if (UnsafeHolder.UNSAFE.compareAndSwapObject(futureBase, FutureBase.STATE_OFFSET, state, emptyState)) {
                        swapped = true;
                        break;
                    } else if (UnsafeHolder.UNSAFE.getObjectVolatile(futureBase, FutureBase.STATE_OFFSET) != state) {
                        break;
                    }
                }
                if (swapped) {
                    return;
                }
            }
        }
    }

    /**
     * As a job state, this node counts as active and owns no child list.
     */
    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final ChildList getChildList() {
        return null;
    }

    public abstract void onCancellation(Throwable cause);

    public final FutureBase getJob() {
        FutureBase futureBase = this.job;
        if (futureBase != null) {
            return futureBase;
        }
        LateinitException exception = new LateinitException("lateinit property job has not been initialized");
        Strings.sanitizeStackTrace(exception, Strings.class.getName());
        throw exception;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '@' + CoroutineUtils.hexIdentityHash(this) + "[job@" + CoroutineUtils.hexIdentityHash(getJob()) + ']';
    }
}
