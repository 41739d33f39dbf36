package unnamed;

public abstract class RecordBase extends LambdaBase implements Marker {
    /**
     * Always passes 0 to the LambdaBase constructor.
     */
    protected RecordBase() {
        super(0);
    }
}
