/*
 * Holds an integer mode, a byte array and a flag marking the data complete, all set once in the
 * constructor.
 */
package unnamed;

public final class AudioData {

    public final int mode;
    public final byte[] data;
    public final boolean complete;

    public AudioData(int mode, byte[] data, boolean complete) {
        this.mode = mode;
        this.data = data;
        this.complete = complete;
    }
}
