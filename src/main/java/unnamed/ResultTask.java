package unnamed;

/** Answers a channel call on the main thread, posted there by background work. */
public final class ResultTask implements Runnable {
    public final int mode;
    public final MethodResult result;
    public final Object value;

    /** Answers value as it is (mode 0) or as its text (mode 3, a JSON object). */
    public ResultTask(int mode, MethodResult result, Object value) {
        this.mode = mode;
        this.result = result;
        this.value = value;
    }

    /** A fixed answer: saved, true (0), not saved, false (1), or the photo read error (2). */
    public ResultTask(MethodResult result, int mode) {
        this(mode == 2 ? 2 : 0, result, mode == 0);
    }

    @Override
    public void run() {
        switch (mode) {
            case 2:
                result.error("AVATAR", "Unable to read photo", null);
                return;
            case 3:
                result.success(value.toString());
                return;
            default:
                result.success(value);
        }
    }
}
