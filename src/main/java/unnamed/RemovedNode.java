package unnamed;

/**
 * Stored in a list node's next link to mark the node removed; ref is the node that followed it.
 */
public final class RemovedNode {
    public final ListNode ref;

    public RemovedNode(ListNode ref) {
        this.ref = ref;
    }
}
