// Stand-in for the Flutter engine: the generated plugin registrant. The app registers no plugins.
package io.flutter.plugins;

import unnamed.PluginEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginEngine engine) {
    }
}
