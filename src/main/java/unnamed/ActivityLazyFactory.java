package unnamed;

import com.solrenor.flutterpreview.MainActivity;

/** Makes the activity's lazily created parts: the PlayerHost (kind 0) or the account store (kind 1). */
public final class ActivityLazyFactory implements LazyInitializer {
    public final MainActivity activity;
    public final int kind;

    public ActivityLazyFactory(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return kind == 0 ? new PlayerHost(activity) : new LocalStore(activity);
    }
}
