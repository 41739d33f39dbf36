// Stand-in for the Flutter engine: the native interface, with the engine's software-rendering
// setting (its --enable-software-rendering flag).
package unnamed;

public class FlutterJni {
    public boolean softwareRendering;

    public boolean getIsSoftwareRenderingEnabled() {
        return softwareRendering;
    }
}
