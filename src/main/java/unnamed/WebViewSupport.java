package unnamed;

import android.os.Build;

/** The platform API level, read where the WebView support checks begin. */
public final class WebViewSupport {
    public static int version = Build.VERSION.SDK_INT;
}
