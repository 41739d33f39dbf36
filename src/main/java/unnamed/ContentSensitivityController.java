/*
 * Reads and sets the content sensitivity of one view, looked up by ID in the activity on every
 * call, and registers itself as the controller of the given channel. Both methods act only on API
 * level VANILLA_ICE_CREAM and later; below it, reading reports not sensitive and setting only logs
 * an error.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public final class ContentSensitivityController {

  public final int viewId;
  public BaseActivity activity;
  public final SensitiveContentChannel platformViewHolder;

  public ContentSensitivityController(
      final int viewId,
      final BaseActivity activity,
      final SensitiveContentChannel platformViewHolder) {
    this.activity = activity;
    this.viewId = viewId;
    this.platformViewHolder = platformViewHolder;
    // Links the channel back to this controller; building another controller with the same channel
    // replaces this link.
    platformViewHolder.controller = this;
  }

  public final int getContentSensitivity() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      final View flutterView = activity.findViewById(viewId);
      if (flutterView != null) {
        return flutterView.getContentSensitivity();
      } else {
        ErrorLog.reportMissing("FlutterView with ID ", viewId, "not found");
        // A missing view is reported and yields AUTO instead of throwing.
        return View.CONTENT_SENSITIVITY_AUTO;
      }
    }
    return View.CONTENT_SENSITIVITY_NOT_SENSITIVE;
  }

  public final void setContentSensitivity(final int contentSensitivity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      final View flutterView = activity.findViewById(viewId);
      if (flutterView != null) {
        final int currentContentSensitivity = flutterView.getContentSensitivity();
        if (currentContentSensitivity == contentSensitivity) {
          // Content sensitivity is unchanged, do nothing.
          return;
        }
        flutterView.setContentSensitivity(contentSensitivity);
        // Invalidating makes the view redraw with the new setting.
        flutterView.invalidate();
      } else {
        ErrorLog.reportMissing("FlutterView with ID ", viewId, "not found");
      }
      return;
    }

    ErrorLog.report("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
  }
}
