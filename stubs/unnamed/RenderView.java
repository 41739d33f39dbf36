// Stand-in for the Flutter engine: FlutterView, the view the engine renders into.
package unnamed;

import android.content.Context;
import android.view.View;

public class RenderView extends View {
    public final PluginEngine engine;

    public RenderView(Context context, PluginEngine engine) {
        super(context);
        this.engine = engine;
    }
}
