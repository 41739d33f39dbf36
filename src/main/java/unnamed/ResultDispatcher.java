/*
 * Callback that takes a result Pair and a Throwable and posts both, with the request id, to the
 * bridge's handler as a JsCallbackTask, so the reply runs on that handler's thread; it returns
 * Unit.
 */
package unnamed;

public final class ResultDispatcher implements BinaryFunction {
    public final WebMessageBridge bridge;
    public final int requestId;

    public ResultDispatcher(WebMessageBridge bridge, int requestId) {
        this.bridge = bridge;
        this.requestId = requestId;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Pair pair = (Pair) first;
        Throwable th = (Throwable) second;
        WebMessageBridge webMessageBridge = this.bridge;
        webMessageBridge.handler.post(new JsCallbackTask(webMessageBridge, this.requestId, th, pair));
        return Unit.INSTANCE;
    }
}
