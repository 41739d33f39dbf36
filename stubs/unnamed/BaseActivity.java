// Stand-in for the Flutter engine: FlutterActivity. It makes the engine in onCreate and hands it to
// configureFlutterEngine; the lifecycle methods stay overridable.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
    public PluginEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new PluginEngine(this);
        configureFlutterEngine(engine);
    }

    public void configureFlutterEngine(PluginEngine engine) {
    }
}
