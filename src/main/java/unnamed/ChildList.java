package unnamed;

/**
 * The head of a job's list of handler nodes, used as the job's state once it has more than one.
 */
public final class ChildList extends ListNode implements IncompleteState {
    public final boolean active;

    public ChildList(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public ChildList getChildList() {
        return this;
    }

    /**
     * Appends node at the end, but only while job's state is still this list. Removed nodes met on
     * the way are unlinked.
     */
    public boolean addLastIf(ListNode node, FutureBase job) {
        while (true) {
            ListNode pred = this;
            while (true) {
                Object next = pred.next;
                if (next instanceof RemovedNode) {
                    // pred was removed meanwhile: walk again from the head
                    break;
                }
                if (next == this) {
                    if (job.getState() != this) {
                        return false;
                    }
                    node.next = this;
                    if (pred.casNext(this, node)) {
                        return true;
                    }
                    break;
                }
                ListNode current = (ListNode) next;
                Object after = current.next;
                if (after instanceof RemovedNode) {
                    pred.casNext(current, ((RemovedNode) after).ref);
                } else {
                    pred = current;
                }
            }
        }
    }

    /**
     * Tells every node still in the list that the job was cancelled. The job has already left
     * this state, so nodes are no longer removed.
     */
    public void cancelAll(Throwable cause) {
        Object next = this.next;
        while (next != this) {
            ListNode node = (ListNode) next;
            next = node.next;
            if (next instanceof RemovedNode) {
                next = ((RemovedNode) next).ref;
            } else {
                ((JobBase) node).onCancellation(cause);
            }
        }
    }
}
