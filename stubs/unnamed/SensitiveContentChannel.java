// Stand-in for the Flutter engine: the engine's sensitive-content channel, holding the controller
// linked to it.
package unnamed;

public class SensitiveContentChannel {
    public ContentSensitivityController controller;
}
