package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A node of a lock-free circular singly linked list. A node alone links to itself. A node is
 * removed once its next link holds a RemovedNode; the walks of ChildList then unlink it from its
 * predecessor.
 */
public class ListNode {
    public static final long NEXT_OFFSET = UnsafeHolder.offset(ListNode.class, "next");
    public static final long REMOVED_REF_OFFSET = UnsafeHolder.offset(ListNode.class, "removedRef");
    public static final AtomicReferenceFieldUpdater<ListNode, RemovedNode> REMOVED_REF_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(ListNode.class, RemovedNode.class, "removedRef");
    public volatile Object next = this;
    /**
     * The marker that points at this node, made once and shared by every removal before it.
     */
    public volatile RemovedNode removedRef;

    public final Object getNext() {
        return next;
    }

    /**
     * Called on the successor of a node just removed. Nothing is left to do here: the list is
     * singly linked, so the predecessor is only reachable from the head, and ChildList's walks
     * unlink removed nodes as they pass them.
     */
    public void helpRemove() {
    }

    protected final boolean casNext(Object expected, Object update) {
        return UnsafeHolder.UNSAFE.compareAndSwapObject(this, NEXT_OFFSET, expected, update);
    }
}
