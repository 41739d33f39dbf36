package unnamed;

import android.os.Build;

import java.util.HashSet;

/** Feature allowed when its tag is listed in {@link DevAllowlist}, or its ":dev" entry is listed on eng/userdebug builds. */
public abstract class DevGatedFeature {
    public final String name;
    public final String tag;

    public DevGatedFeature(String name, String tag) {
        this.name = name;
        this.tag = tag;
        // Every constructed instance is added to the static registry.
        registry.add(this);
    }

    public boolean isAllowed() {
        String type = Build.TYPE;
        // The plain tag counts on any build; the ":dev" entry counts only when Build.TYPE is eng
        // or userdebug.
        return DevAllowlist.ENTRIES.contains(tag) ||
                ("eng".equals(type) || "userdebug".equals(type)) && DevAllowlist.ENTRIES.contains(tag.concat(":dev"));
    }

    public abstract boolean isActive();

    public static final HashSet registry = new HashSet<>();
}
