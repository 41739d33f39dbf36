package unnamed;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetStore {
    public final Executor executor;
    public final StatusListener listener;
    public final String name;
    public final File dir;
    public boolean closed = false;
    public final byte[] desiredVersion;
    public byte[] buffer;
    public AssetEntry[] entries;


    public AssetStore(AssetManager am, Executor executor, StatusListener listener, String name, File dir) {
        this.executor = executor;
        this.listener = listener;
        this.name = name;
        this.dir = dir;
        // Valor según la versión de Android; null en las versiones no contempladas.
        switch (Build.VERSION.SDK_INT) {
            case 24:
            case 25: this.desiredVersion = IoUtils.VERSION_24; break;
            case 26: this.desiredVersion = IoUtils.VERSION_26; break;
            case 27: this.desiredVersion = IoUtils.VERSION_27; break;
            case 28:
            case 29:
            case 30: this.desiredVersion = IoUtils.VERSION_28; break;
            case 31:
            case 32:
            case 33:
            case 34: this.desiredVersion = IoUtils.VERSION_31; break;
            default: this.desiredVersion = null; break;
        }
    }

    /**
     * Abre un asset por fd. Devuelve null si no se puede abrir y avisa al listener si el
     * error indica que el asset está comprimido en el paquete.
     */
    public final FileInputStream openAsset(AssetManager am, String assetName) throws IOException {
        // A null result can mean the asset is missing or compressed, so callers must handle null.
        try {
            return am.openFd(assetName).createInputStream();
        } catch (FileNotFoundException e) {
            String msg = e.getMessage();
            // openFd only works on assets stored uncompressed. The listener is notified only when
            // the message mentions compression.
            if (msg != null && msg.contains("compressed")) {
                listener.onCompressedAsset();
            }
            return null;
        }
    }

	/**
	 * The result is delivered through the executor, not on the calling thread.
	 */
	public final void post(int msg, Serializable result) {
		StatusTask runnable = new StatusTask(this, msg, result);
		executor.execute(runnable);
	}
}
