// Stand-in for the Flutter engine: the binary messenger. It routes calls in process, with no byte
// codec: the Dart side sends a MethodCall to a channel name and gets the reply; native calls made
// with Channel.invokeMethod reach the handler the Dart side registered for that channel.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class Messenger {
    public final Map<String, CallHandler> handlers = new HashMap<>();
    public final Map<String, CallHandler> dartHandlers = new HashMap<>();

    public void setMessageHandler(String channel, CallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** Dart side to native: a call with no handler answers notImplemented, as Flutter does. */
    public void send(String channel, MethodCall call, MethodResult reply) {
        CallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.handle(call, reply);
        } catch (RuntimeException e) {
            reply.error("error", e.getMessage(), null);
        }
    }

    /** Lets the Dart side receive native invokeMethod calls on a channel. */
    public void setDartHandler(String channel, CallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    public void invokeDart(String channel, MethodCall call, MethodResult reply) {
        CallHandler handler = dartHandlers.get(channel);
        if (handler != null) handler.handle(call, reply);
        else if (reply != null) reply.notImplemented();
    }
}
