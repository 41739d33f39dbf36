package unnamed;

import android.util.Log;

import java.io.Serializable;

/**
 * Receives the profile writer's diagnostics and results. LOG writes them to the Android log.
 */
public interface StatusListener {
    StatusListener LOG = new StatusListener() {
        @Override
        public void onCompressedAsset() {
            Log.d("ProfileInstaller", "Profile asset is compressed and cannot be opened by fd");
        }

        @Override
        public void onResult(int code, Serializable data) {
            Log.d("ProfileInstaller", "Result " + code + ": " + data);
        }
    };

    void onCompressedAsset();

    void onResult(int code, Serializable data);
}
