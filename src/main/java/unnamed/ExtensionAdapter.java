package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter to the device's window sidecar, found by reflection. It is valid only when the device
 * has one. Registered tokens are kept with their activity and announced to the sidecar.
 */
public final class ExtensionAdapter implements WindowTokenRegistry {
    public final Object sidecar;
    public final Map<IBinder, Activity> activities = new HashMap<>();

    public ExtensionAdapter(Context context) {
        Object impl;
        try {
            impl = Class.forName("androidx.window.sidecar.SidecarProvider")
                    .getMethod("getSidecarImpl", Context.class).invoke(null, context.getApplicationContext());
        } catch (Throwable e) {
            impl = null;
        }
        this.sidecar = impl;
    }

    public boolean isValid() {
        return sidecar != null;
    }

    @Override
    public void register(IBinder token, Activity activity) {
        activities.put(token, activity);
        if (sidecar != null) {
            try {
                sidecar.getClass().getMethod("onWindowLayoutChangeListenerAdded", IBinder.class).invoke(sidecar, token);
            } catch (ReflectiveOperationException e) {
                Callbacks.DEFAULT.debug("ExtensionAdapter", "Sidecar refused the window token: " + e);
            }
        }
    }
}
