// Stand-in for the Flutter engine: the image metadata its HEIF decoder fills in (raw size, shown
// size and rotation).
package unnamed;

public class ImageMetadata {
    public int rawWidth;
    public int rawHeight;
    public int width;
    public int height;
    public int rotation;
}
