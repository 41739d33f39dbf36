// Stand-in for the Flutter engine: MethodChannel, a named channel on the messenger.
package unnamed;

public class Channel {
    public final Messenger messenger;
    public final String name;

    public Channel(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /**
     * The codec and task queue are ignored here; Flutter's MethodChannel uses both.
     */
    public Channel(Messenger messenger, String name, DefaultCodec codec, Object taskQueue) {
        this(messenger, name);
    }

    public void setHandler(CallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, MethodResult result) {
        messenger.invokeDart(name, new MethodCall(method, arguments), result);
    }
}
