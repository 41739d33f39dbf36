package unnamed;

public abstract class RecordBase extends RecordBase2 implements Marker {
    /**
     * Always passes 0 to the RecordBase2 constructor.
     */
    protected RecordBase() {
        super(0);
    }
}
