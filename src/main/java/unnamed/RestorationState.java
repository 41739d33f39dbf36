/*
 * Holds restoration bytes and flags next to the flutter/restoration channel; toMessage builds a
 * map marking restoration enabled with the given bytes.
 */
package unnamed;

import java.util.HashMap;

public final class RestorationState {
    public final Channel channel;
    public final boolean retain;
    public MethodResult pendingResult;
    public byte[] data;
    public boolean restored;
    public boolean pending;

    public RestorationState(Messenger messenger, boolean enabled) {
        Channel channel = new Channel(messenger, "flutter/restoration", DefaultCodec.INSTANCE, null);
        this.restored = false;
        this.pending = false;
        CallbackAdapter receiver = new CallbackAdapter(17, this);
        this.channel = channel;
        this.retain = enabled;
        // The handler is registered only after channel and retain are set, so calls arriving on
        // the channel see them assigned.
        this.channel.setHandler(receiver);
    }

    public static HashMap toMessage(byte[] state) {
        HashMap map = new HashMap();
        map.put("enabled", Boolean.TRUE);
        map.put("data", state);
        return map;
    }
}
