package unnamed;

/**
 * Tracks the window layout information of a device.
 */
public interface InfoTracker {
}
