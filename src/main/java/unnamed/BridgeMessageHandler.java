package unnamed;

import java.util.concurrent.CompletableFuture;

/**
 * Handles the messages the player page posts on its bridge (web message listener or JavaScript
 * interface), on the main thread. The message texts are not in the files; the page contract used
 * here: "nativeApi" asks for the page's native API, answered through a {@link ResultDispatcher} once
 * the current load's {@link LoadTracker} future completes (at once with previewNativeApiFailed(-1)
 * when no load is pending); every other message is a player event, passed as it is to the Dart side
 * as the player channel's "message" call. A disposed bridge drops every message.
 */
public final class BridgeMessageHandler {
    public final WebMessageBridge bridge;

    public BridgeMessageHandler(WebMessageBridge bridge) {
        this.bridge = bridge;
    }

    public void onMessage(String message) {
        WebMessageBridge bridge = this.bridge;
        if (!bridge.active) {
            return;
        }
        if (!"nativeApi".equals(message)) {
            bridge.messageChannel.invokeMethod("message", message);
            return;
        }
        // The dispatcher keeps the generation of this request, so a reply for an older load is dropped.
        ResultDispatcher dispatcher = new ResultDispatcher(bridge, bridge.generation);
        CompletableFuture future = bridge.pendingFuture;
        if (future != null) {
            future.whenComplete(dispatcher::invoke);
        } else {
            dispatcher.invoke(null, null);
        }
    }
}
