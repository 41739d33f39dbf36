/*
 * A Runnable that applies one state change, chosen by mode, to the pronunciation request that
 * matches a key. Mode 0 ends a request still in state 1: it cancels the timeout, sets state 4 and
 * notifies the listener. Every other mode notifies the listener again for a state 1 request and
 * arms a new timeout.
 */
package unnamed;

public final class StateTask implements Runnable {
    public final int mode;
    public final UtteranceListener owner;
    public final String key;

    public StateTask(UtteranceListener owner, String key, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.key = key;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        String key = this.key;
        UtteranceListener owner = this.owner;
        switch (mode) {
            case 0:
                PronunciationPlayer pronunciationPlayer = owner.player;
                PronunciationRequest item = pronunciationPlayer.findCurrentRequest(key);
                // A missing request, or any state other than 1, leaves everything unchanged.
                if (item == null || item.state != 1) {
                    return;
                }
                pronunciationPlayer.cancelTimeout();
                item.state = 4;
                pronunciationPlayer.notifyListener(item);
                return;
            default:
                PronunciationPlayer pronunciationPlayer2 = owner.player;
                PronunciationRequest item2 = pronunciationPlayer2.findCurrentRequest(key);
                if (item2 == null) {
                    return;
                }
                boolean isSentence = item2.isSentence;
                if (item2.state == 1) {
                    pronunciationPlayer2.notifyListener(item2);
                    long timeout = 10000;
                    // Worked numbers: 100 characters gives 100*110+15000 = 26000 ms. Null or empty
                    // text gives 15000, which is raised to 20000. The 2000-character cap gives at
                    // most 235000 ms.
                    if (isSentence) {
                        // Timeout grows with the text length, clamped between 20 s and 240 s.
                        String text = item2.text;
                        timeout = Math.min(240000L, Math.max(20000L, (text != null ? Math.min(2000, text.length()) : 0) * 110 + 15000));
                    }
                    pronunciationPlayer2.scheduleTimeout(item2, 1, timeout, new PronunciationTask(pronunciationPlayer2, item2, 7));
                    return;
                }
                return;
        }
    }
}
