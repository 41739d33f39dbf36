// Stand-in for the Flutter engine: the sensitive-content channel, which answers the Dart side
// through the controller linked to it.
package unnamed;

public class SensitiveContentChannel {
    public ContentSensitivityController controller;
}
