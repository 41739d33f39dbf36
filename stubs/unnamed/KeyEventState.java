// Stand-in for the Flutter engine: the pressed-key record of the key embedder responder.
package unnamed;

public class KeyEventState {
    public final long logicalKey;

    public KeyEventState(long logicalKey) {
        this.logicalKey = logicalKey;
    }
}
