// Stand-in for the Flutter engine: FlutterImageView, a view showing images of a given size and
// surface kind. The stand-in has no image reader; it is a plain view.
package unnamed;

import android.content.Context;
import android.view.View;

public class RenderImageView extends View {
    public RenderImageView(Context context, int width, int height, int kind) {
        super(context);
    }
}
