// Stand-in for the Flutter engine: the activity's engine session.
package unnamed;

public interface ActivitySession {
}
