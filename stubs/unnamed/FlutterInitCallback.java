// Stand-in for the Flutter engine: the engine-initialization callback.
package unnamed;

public interface FlutterInitCallback {
}
