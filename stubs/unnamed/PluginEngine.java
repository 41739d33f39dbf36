// Stand-in for the Flutter engine: FlutterEngine. It owns the in-process messenger and the
// platform-view registry.
package unnamed;

import android.content.Context;

public class PluginEngine {
    public final Context context;
    public final Messenger messenger = new Messenger();
    public final ViewRegistry platformViews = new ViewRegistry();

    public PluginEngine(Context context) {
        this.context = context;
        CoroutineUtils.registerPlugins(this);
    }
}
