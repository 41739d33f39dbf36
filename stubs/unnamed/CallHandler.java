// Stand-in for the Flutter engine: MethodChannel.MethodCallHandler.
package unnamed;

public interface CallHandler {
    void handle(MethodCall call, MethodResult result);
}
