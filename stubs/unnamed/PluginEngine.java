// Stand-in for the Flutter engine: FlutterEngine. It owns the in-process messenger and the
// platform-view registry; like the engine, it sets up the restoration channel and registers the
// plugins when it is made.
package unnamed;

import android.content.Context;

public class PluginEngine {
    public final Context context;
    public final Messenger messenger = new Messenger();
    public final ViewRegistry platformViews = new ViewRegistry();
    public final FlutterRenderer renderer = new FlutterRenderer();
    public final RestorationState restorationState;

    public PluginEngine(Context context) {
        this.context = context;
        restorationState = new RestorationState(messenger, false);
        CoroutineUtils.registerPlugins(this);
    }
}
