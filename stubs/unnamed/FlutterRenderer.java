// Stand-in for the Flutter engine: the engine's renderer, holding its native interface.
package unnamed;

public class FlutterRenderer {
    public final FlutterJni flutterJni = new FlutterJni();
}
