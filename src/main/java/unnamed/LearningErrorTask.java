package unnamed;

import com.solrenor.flutterpreview.MainActivity;

public final class LearningErrorTask implements Runnable {
    public final int some;
    public final MethodResult callback;

    public LearningErrorTask(MethodResult callback, int some) {
        this.some = some;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int i = this.some;
        MethodResult methodResult = this.callback;
        // Sends one fixed error to the pending result: 0 for an unavailable dictionary, any other
        // value for unreadable learning data.
        switch (i) {
            case 0: {
                int none = MainActivity.NONE;
                methodResult.error("DICTIONARY", "Dictionary unavailable", null);
                return;
            }
            default: {
                int none = MainActivity.NONE;
                methodResult.error("LEGACY", "Original learning data could not be read", null);
                return;
            }
        }
    }
}
