// Stand-in for the Flutter engine: StandardMethodCodec. The in-process messenger passes values as
// they are, so the codec only has to exist.
package unnamed;

public final class DefaultCodec {
    public static final DefaultCodec INSTANCE = new DefaultCodec();
}
