/*
 * DEFAULT_BUFFER is computed once, at class load, by calling Strings.systemProp with
 * kotlinx.coroutines.channels.defaultBuffer and the values 64, 1 and 2147483646.
 */
package unnamed;

public final class ChannelDefaults {
    public static final ChannelDefaults INSTANCE = new ChannelDefaults();
    public static final int DEFAULT_BUFFER = (int) Strings.systemProp("kotlinx.coroutines.channels.defaultBuffer", 64L, 1L, 2147483646L);
}
