/*
 * Wraps one result code and its data as a Runnable; running it passes them to the owner's
 * listener, which is read when run, not when built.
 */
package unnamed;

import java.io.Serializable;

/**
 * Delivers one result of an AssetStore to its listener.
 */
public final class StatusTask implements Runnable {
    public final AssetStore owner;
    public final int code;
    public final Serializable data;

    public StatusTask(AssetStore owner, int code, Serializable data) {
        this.owner = owner;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        owner.listener.onResult(code, data);
    }
}
