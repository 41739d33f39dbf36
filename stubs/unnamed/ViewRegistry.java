// Stand-in for the Flutter engine: the platform-view registry. The Dart side asks it for a view of
// a registered type, as Flutter does when a platform view is shown, and disposes it by id when the
// view is dropped.
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ViewRegistry {
    public interface Factory {
        PreviewPlayer create(Context context, int viewId);
    }

    public final Map<String, Factory> factories = new HashMap<>();
    public final Map<Integer, PreviewPlayer> views = new HashMap<>();

    public boolean registerViewFactory(String viewType, Factory factory) {
        return factories.put(viewType, factory) == null;
    }

    public PreviewPlayer create(String viewType, Context context, int viewId) {
        PreviewPlayer view = factories.get(viewType).create(context, viewId);
        views.put(viewId, view);
        return view;
    }

    public void dispose(int viewId) {
        PreviewPlayer view = views.remove(viewId);
        if (view != null) view.dispose();
    }
}
