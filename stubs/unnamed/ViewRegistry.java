// Stand-in for the Flutter engine: the platform-view registry. The Dart side asks it for a view of
// a registered type, as Flutter does when a platform view is shown.
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ViewRegistry {
    public interface Factory {
        PreviewPlayer create(Context context, int viewId);
    }

    public final Map<String, Factory> factories = new HashMap<>();

    public boolean registerViewFactory(String viewType, Factory factory) {
        return factories.put(viewType, factory) == null;
    }

    public PreviewPlayer create(String viewType, Context context, int viewId) {
        return factories.get(viewType).create(context, viewId);
    }
}
