// Stand-in for the Flutter engine: the key embedder responder, which sends a key event to the Dart
// side.
package unnamed;

public interface KeyEventReceiver {
    void report(boolean down, long logicalKey, long physicalKey, long timeMs);
}
