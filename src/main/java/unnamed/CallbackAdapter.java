package unnamed;

/**
 * Method-call handler of an engine channel, chosen by mode. Mode 17 answers the restoration
 * channel for its RestorationState: "put" keeps the framework's bytes, "get" answers
 * {enabled: true, data} or, while restoration data is awaited, holds the answer in
 * {@code state}.
 */
public final class CallbackAdapter implements CallHandler {
    public final int mode;
    public final Object owner;

    public CallbackAdapter(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void handle(MethodCall call, MethodResult result) {
        switch (mode) {
            case 17: {
                RestorationState restoration = (RestorationState) owner;
                if ("put".equals(call.method)) {
                    restoration.data = (byte[]) call.arguments;
                    result.success(null);
                } else if ("get".equals(call.method)) {
                    restoration.pending = true;
                    if (restoration.restored || !restoration.retain) {
                        result.success(RestorationState.toMessage(restoration.data));
                    } else {
                        restoration.pendingResult = result;
                    }
                } else {
                    result.notImplemented();
                }
                return;
            }
            default:
                result.notImplemented();
        }
    }
}
