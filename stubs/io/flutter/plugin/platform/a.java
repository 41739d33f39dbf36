// Stands in for the Flutter engine: the platform-views controller's callback that is run once a
// resized platform view has drawn its first frame at the new size (name kept as the engine's).
package io.flutter.plugin.platform;

public interface a extends Runnable {
}
