// Stand-in for the Flutter engine: the activity's host callbacks.
package unnamed;

public interface ActivityCallbacks {
}
