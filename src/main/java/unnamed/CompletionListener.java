/*
 * Forwards media completion to the owning host, but only when the finished player is still the
 * host's current one.
 */
package unnamed;

import android.media.MediaPlayer;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerHost owner;

    public CompletionListener(PlayerHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        PlayerHost playerHost = this.owner;
        if (playerHost.mediaPlayer == mediaPlayer) {
            playerHost.onFinished();
        }
    }
}
