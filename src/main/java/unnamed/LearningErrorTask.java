/*
 * Runnable that reports one fixed error to a MethodResult: kind 0 sends the DICTIONARY error, any
 * other kind sends LEGACY, each with null details.
 */
package unnamed;

public final class LearningErrorTask implements Runnable {
    public final int kind;
    public final MethodResult callback;

    public LearningErrorTask(MethodResult callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        MethodResult methodResult = this.callback;
        switch (this.kind) {
            case 0: {
                methodResult.error("DICTIONARY", "Dictionary unavailable", null);
                return;
            }
            default: {
                methodResult.error("LEGACY", "Original learning data could not be read", null);
                return;
            }
        }
    }
}
